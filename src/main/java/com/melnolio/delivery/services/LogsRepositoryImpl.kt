/*
 * Forwards debug and error messages to Timber under the fixed tag LogsRepository, and sends
 * non-fatal throwables to Crashlytics instead of the log.
 */
package com.melnolio.delivery.services

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.repo.LogsRepository
import timber.log.Timber

class LogsRepositoryImpl : LogsRepository {

    override fun d(message: String) {
        Timber.tag("LogsRepository").d(message)
    }

    override fun e(message: String, throwable: Throwable?) {
        Timber.tag("LogsRepository").e(throwable, message)
    }

    override fun recordNonFatal(nonFatal: Throwable) {
        Firebase.crashlytics.recordException(nonFatal)
    }
}
