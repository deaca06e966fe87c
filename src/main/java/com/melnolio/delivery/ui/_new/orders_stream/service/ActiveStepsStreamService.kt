package com.melnolio.delivery.ui._new.orders_stream.service

object ActiveStepsStreamService {
    /**
     * Преобразует сервис потока данных в сервис, который эмитит только шаги с номером в очереди 0.
     */
    operator fun invoke(service: StreamService): StreamService {
        // Steps with a negative queue number pass neither this filter nor the queued one.
        return service.filter {
            it.base.queueNumber == 0
        }
    }
}
