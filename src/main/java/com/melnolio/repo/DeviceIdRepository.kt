package com.melnolio.repo

/**
 * Reads the identifier of this device; read never returns null.
 */
interface DeviceIdRepository {

    /**
     * Get current device id
     */
    fun read(): String

}
