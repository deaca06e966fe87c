package com.melnolio.delivery.data

interface DeviceIdRepository {
    /**
     * Callers must handle null, which means no id could be read.
     */
    fun read(): String?
}
