package com.melnolio.delivery.data

interface LogsRepository {
    /**
     * Records a caught error that was handled, without throwing it again.
     */
    fun recordNonFatal(nonFatal: Throwable)
}
