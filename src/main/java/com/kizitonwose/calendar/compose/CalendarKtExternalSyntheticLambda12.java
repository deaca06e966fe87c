/*
 * Wraps a YearCalendarState as a one-argument function that unboxes its Integer argument and
 * passes the state and that int to a static CalendarKt method.
 */
package com.kizitonwose.calendar.compose;

import com.kizitonwose.calendar.compose.yearcalendar.YearCalendarState;
import kotlin.jvm.functions.Function1;

public final class CalendarKtExternalSyntheticLambda12 implements Function1 {
    public final YearCalendarState f$0;

    public CalendarKtExternalSyntheticLambda12(YearCalendarState yearCalendarState) {
        this.f$0 = yearCalendarState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return CalendarKt.$r8$lambda$ktayN3ikn_uUVMHXNAXt07EPo74(this.f$0, ((Integer) obj).intValue());
    }
}
