/*
 * Captures twenty-five values for a YearCalendarState-based call: a Modifier, the state, an int,
 * four booleans, two PaddingValues, a YearContentHeightMode, two floats, a Function1, nine
 * Function4 or Function5 callbacks and three trailing ints. As a two-argument function over a
 * Composer and an Integer, it forwards all of them in field-number order, then the Composer and
 * the unboxed int, to a static CalendarKt method and returns the result. It includes every kind of
 * value the LazyListScope functions in this package take, plus the Modifier, flags, second padding
 * and extra ints.
 */
package com.kizitonwose.calendar.compose;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import com.kizitonwose.calendar.compose.yearcalendar.YearCalendarState;
import com.kizitonwose.calendar.compose.yearcalendar.YearContentHeightMode;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;

public final class CalendarKtExternalSyntheticLambda8 implements Function2 {
    public final Modifier f$0;
    public final YearCalendarState f$1;
    public final float f$10;
    public final PaddingValues f$11;
    public final Function1 f$12;
    public final Function4 f$13;
    public final Function4 f$14;
    public final Function5 f$15;
    public final Function4 f$16;
    public final Function5 f$17;
    public final Function4 f$18;
    public final Function5 f$19;
    public final int f$2;
    public final Function4 f$20;
    public final Function5 f$21;
    public final int f$22;
    public final int f$23;
    public final int f$24;
    public final boolean f$3;
    public final boolean f$4;
    public final boolean f$5;
    public final boolean f$6;
    public final PaddingValues f$7;
    public final YearContentHeightMode f$8;
    public final float f$9;

    /**
     * Parameter order matches field numbers, not declaration order. The first PaddingValues
     * becomes f$7 and the second f$11, and the two floats land in f$9 and f$10. Swapping
     * like-typed arguments still compiles but changes what the delegate receives.
     */
    public CalendarKtExternalSyntheticLambda8(Modifier modifier, YearCalendarState yearCalendarState, int i, boolean z, boolean z2, boolean z3, boolean z4, PaddingValues paddingValues, YearContentHeightMode yearContentHeightMode, float f, float f2, PaddingValues paddingValues2, Function1 function1, Function4 function4, Function4 function42, Function5 function5, Function4 function43, Function5 function52, Function4 function44, Function5 function53, Function4 function45, Function5 function54, int i2, int i3, int i4) {
        this.f$0 = modifier;
        this.f$1 = yearCalendarState;
        this.f$2 = i;
        this.f$3 = z;
        this.f$4 = z2;
        this.f$5 = z3;
        this.f$6 = z4;
        this.f$7 = paddingValues;
        this.f$8 = yearContentHeightMode;
        this.f$9 = f;
        this.f$10 = f2;
        this.f$11 = paddingValues2;
        this.f$12 = function1;
        this.f$13 = function4;
        this.f$14 = function42;
        this.f$15 = function5;
        this.f$16 = function43;
        this.f$17 = function52;
        this.f$18 = function44;
        this.f$19 = function53;
        this.f$20 = function45;
        this.f$21 = function54;
        this.f$22 = i2;
        this.f$23 = i3;
        this.f$24 = i4;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return CalendarKt.$r8$lambda$vQSnX5nwDYvZDN_PcPb3roSruOg(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16, this.f$17, this.f$18, this.f$19, this.f$20, this.f$21, this.f$22, this.f$23, this.f$24, (Composer) obj, ((Integer) obj2).intValue());
    }
}
