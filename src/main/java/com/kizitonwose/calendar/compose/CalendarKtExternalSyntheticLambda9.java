/*
 * Holds a Modifier, a CalendarState, three booleans, PaddingValues, a ContentHeightMode, five
 * Function4 or Function5 callbacks and three ints, and works as a two-argument function over a
 * Composer and an Integer. Each invocation forwards those fifteen values in field-number order,
 * then the Composer and the unboxed int, to a static CalendarKt method. Its field layout matches
 * CalendarKtExternalSyntheticLambda0, but it targets a different method.
 */
package com.kizitonwose.calendar.compose;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;

public final class CalendarKtExternalSyntheticLambda9 implements Function2 {
    public final Modifier f$0;
    public final CalendarState f$1;
    public final Function4 f$10;
    public final Function5 f$11;
    public final int f$12;
    public final int f$13;
    public final int f$14;
    public final boolean f$2;
    public final boolean f$3;
    public final boolean f$4;
    public final PaddingValues f$5;
    public final ContentHeightMode f$6;
    public final Function4 f$7;
    public final Function4 f$8;
    public final Function5 f$9;

    public CalendarKtExternalSyntheticLambda9(Modifier modifier, CalendarState calendarState, boolean z, boolean z2, boolean z3, PaddingValues paddingValues, ContentHeightMode contentHeightMode, Function4 function4, Function4 function42, Function5 function5, Function4 function43, Function5 function52, int i, int i2, int i3) {
        this.f$0 = modifier;
        this.f$1 = calendarState;
        this.f$2 = z;
        this.f$3 = z2;
        this.f$4 = z3;
        this.f$5 = paddingValues;
        this.f$6 = contentHeightMode;
        this.f$7 = function4;
        this.f$8 = function42;
        this.f$9 = function5;
        this.f$10 = function43;
        this.f$11 = function52;
        this.f$12 = i;
        this.f$13 = i2;
        this.f$14 = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return CalendarKt.$r8$lambda$40nSWKLnOL2llOKY2okb0ZKzSUc(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, (Composer) obj, ((Integer) obj2).intValue());
    }
}
