/*
 * Routes log calls to Timber under a single tag. Non-fatal exceptions go to Timber in debug builds
 * and to Crashlytics otherwise.
 */
package com.melnolio.delivery.data

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.appconfig.AppConfig
import timber.log.Timber

class LogsRepositoryImpl(private val appConfig: AppConfig) : LogsRepository {

    override fun d(message: String) {
        Timber.tag("LogsRepository").d(message)
    }

    override fun e(message: String, throwable: Throwable?) {
        Timber.tag("LogsRepository").e(throwable, message)
    }

    override fun recordNonFatal(nonFatal: Throwable) {
        // Debug builds only log the throwable locally, so Crashlytics gets non-fatals only from
        // non-debug builds.
        if (appConfig.isDebug) {
            Timber.e(nonFatal)
        } else {
            Firebase.crashlytics.recordException(nonFatal)
        }

    }

}
