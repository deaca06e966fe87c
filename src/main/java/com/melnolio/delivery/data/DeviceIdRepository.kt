/*
 * Contract for reading the device identifier as a string.
 */
package com.melnolio.delivery.data

interface DeviceIdRepository {
    fun read(): String
}
