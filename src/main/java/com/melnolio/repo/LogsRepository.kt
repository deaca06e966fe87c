/*
 * Logging contract for non-fatal throwables, debug messages and error messages with an optional
 * cause.
 */
package com.melnolio.repo

interface LogsRepository {

    fun recordNonFatal(nonFatal: Throwable)

    fun d(message: String)

    fun e(message: String, throwable: Throwable? = null)
}
