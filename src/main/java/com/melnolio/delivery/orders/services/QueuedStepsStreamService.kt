/*
 * Wraps a stream service so only items with a positive queue number pass.
 */
package com.melnolio.delivery.orders.services

object QueuedStepsStreamService {
    operator fun invoke(service: StreamService): StreamService = service.filter { it.base.queueNumber > 0 }
}
