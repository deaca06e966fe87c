/*
 * Wraps OrderService as a () -> List<OrderDetails> function, so each invocation calls activeOrders
 * again.
 */
package scopes.order.impl

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

internal class ActiveOrdersProvider(private val orderService: OrderService) :
    () -> List<OrderDetails> {
    override operator fun invoke(): List<OrderDetails> {
        return orderService.activeOrders()
    }
}
