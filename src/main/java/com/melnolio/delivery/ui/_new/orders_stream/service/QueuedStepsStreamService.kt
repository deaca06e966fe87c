package com.melnolio.delivery.ui._new.orders_stream.service

object QueuedStepsStreamService {
    /**
     * Преобразует сервис потока данных в сервис, который эмитит только шаги с номером в очереди больше 0.
     */
    operator fun invoke(service: StreamService): StreamService {
        // Complements the active filter, which keeps queue number 0; negative numbers match
        // neither.
        return service.filter {
            it.base.queueNumber > 0
        }
    }
}
