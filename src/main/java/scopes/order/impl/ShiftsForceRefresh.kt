package scopes.order.impl

internal class ShiftsForceRefresh(
    private val orderScope: OrderScopeImpl
) {
    /**
     * Reads shiftsController from orderScope on every call, not at construction.
     */
    suspend operator fun invoke() {
        orderScope.shiftsController.forceRefresh()
    }
}
