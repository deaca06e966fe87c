package scopes.order.impl

internal class ShiftsForceRefresh(
    private val impl: OrderScopeImpl
) {
    /**
     * Reads shiftsController from impl on every call, not at construction.
     */
    suspend operator fun invoke() {
        impl.shiftsController.forceRefresh()
    }
}
