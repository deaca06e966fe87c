/*
 * Captures sixteen values for a YearCalendarState-based list: the state, an int, two floats,
 * PaddingValues, a YearContentHeightMode, a Function1 and nine Function4 or Function5 callbacks.
 * It acts as a one-argument function over a LazyListScope. Invoking it passes every captured value
 * in field-number order and then the scope to a static CalendarKt method, and returns that
 * method's result.
 */
package com.kizitonwose.calendar.compose;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyListScope;
import com.kizitonwose.calendar.compose.yearcalendar.YearCalendarState;
import com.kizitonwose.calendar.compose.yearcalendar.YearContentHeightMode;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;

public final class CalendarKtExternalSyntheticLambda6 implements Function1 {
    public final YearCalendarState f$0;
    public final int f$1;
    public final Function4 f$10;
    public final Function5 f$11;
    public final Function4 f$12;
    public final Function5 f$13;
    public final Function4 f$14;
    public final Function5 f$15;
    public final float f$2;
    public final float f$3;
    public final PaddingValues f$4;
    public final YearContentHeightMode f$5;
    public final Function1 f$6;
    public final Function4 f$7;
    public final Function4 f$8;
    public final Function5 f$9;

    public CalendarKtExternalSyntheticLambda6(YearCalendarState yearCalendarState, int i, float f, float f2, PaddingValues paddingValues, YearContentHeightMode yearContentHeightMode, Function1 function1, Function4 function4, Function4 function42, Function5 function5, Function4 function43, Function5 function52, Function4 function44, Function5 function53, Function4 function45, Function5 function54) {
        this.f$0 = yearCalendarState;
        this.f$1 = i;
        this.f$2 = f;
        this.f$3 = f2;
        this.f$4 = paddingValues;
        this.f$5 = yearContentHeightMode;
        this.f$6 = function1;
        this.f$7 = function4;
        this.f$8 = function42;
        this.f$9 = function5;
        this.f$10 = function43;
        this.f$11 = function52;
        this.f$12 = function44;
        this.f$13 = function53;
        this.f$14 = function45;
        this.f$15 = function54;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return CalendarKt.$r8$lambda$o1qnvnRdxYRSbRl_hB_yfy8979w(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, (LazyListScope) obj);
    }
}
