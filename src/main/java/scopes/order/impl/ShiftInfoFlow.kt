/*
 * Turns a ShiftsInfo flow into a ShiftInfo flow. Each collect call collects the source again
 * through ShiftInfoCollector, which emits current or else next.
 */
package scopes.order.impl

import com.melnolio.delivery.shifts.services.ShiftInfo
import com.melnolio.delivery.shifts.services.ShiftsInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShiftInfoFlow(private val source: Flow<ShiftsInfo>) : Flow<ShiftInfo> {

    override suspend fun collect(collector: FlowCollector<ShiftInfo>) {
        source.collect(ShiftInfoCollector(collector))
    }
}
