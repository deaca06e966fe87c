/*
 * Logging contract covering debug and error messages and non-fatal exception reporting.
 */
package com.melnolio.delivery.data

interface LogsRepository {
    fun recordNonFatal(nonFatal: Throwable)

    fun d(message: String)

    fun e(message: String, throwable: Throwable? = null)
}
