/*
 * Holds eleven values, among them a Modifier, a WeekCalendarState and three Function4 callbacks,
 * and acts as a two-argument function taking a Composer and an Integer. Each call passes the
 * values in field-number order, then the Composer and the unboxed int, to a static CalendarKt
 * method and returns whatever it returns.
 */
package com.kizitonwose.calendar.compose;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class CalendarKtExternalSyntheticLambda13 implements Function2 {
    public final Modifier f$0;
    public final WeekCalendarState f$1;
    public final boolean f$2;
    public final boolean f$3;
    public final boolean f$4;
    public final PaddingValues f$5;
    public final Function4 f$6;
    public final Function4 f$7;
    public final Function4 f$8;
    public final int f$9;
    public final int f$10;

    public CalendarKtExternalSyntheticLambda13(Modifier modifier, WeekCalendarState weekCalendarState, boolean z, boolean z2, boolean z3, PaddingValues paddingValues, Function4 function4, Function4 function42, Function4 function43, int i, int i2) {
        this.f$0 = modifier;
        this.f$1 = weekCalendarState;
        this.f$2 = z;
        this.f$3 = z2;
        this.f$4 = z3;
        this.f$5 = paddingValues;
        this.f$6 = function4;
        this.f$7 = function42;
        this.f$8 = function43;
        this.f$9 = i;
        this.f$10 = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return CalendarKt.$r8$lambda$R5oTkkG3uyyni_bzhdlznjm8nf4(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, (Composer) obj, ((Integer) obj2).intValue());
    }
}
