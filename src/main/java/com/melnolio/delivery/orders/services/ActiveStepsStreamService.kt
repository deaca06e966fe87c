package com.melnolio.delivery.orders.services

/**
 * It returns flow of active steps.
 */
object ActiveStepsStreamService {

    operator fun invoke(service: StreamService): StreamService {
        // Only steps whose base queue number is zero count as active; every later one is dropped.
        return service.filter { it.base.queueNumber == 0 }
    }
}
