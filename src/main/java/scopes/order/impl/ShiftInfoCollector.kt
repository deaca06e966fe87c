package scopes.order.impl

import com.melnolio.delivery.shifts.services.ShiftInfo
import com.melnolio.delivery.shifts.services.ShiftsInfo
import kotlinx.coroutines.flow.FlowCollector

// Emits the current shift, or the next one when there is no current shift.
internal class ShiftInfoCollector(private val collector: FlowCollector<ShiftInfo>) :
    FlowCollector<ShiftsInfo> {

    override suspend fun emit(value: ShiftsInfo) {
        // current takes priority. next is emitted only when current is null.
        collector.emit(value.current ?: value.next)
    }
}
