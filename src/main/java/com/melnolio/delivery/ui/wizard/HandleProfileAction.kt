/*
 * Keeps the wizard's profile current. It fetches once with the given profile, then refetches on
 * each 10-second tick or skipped version update, and passes only changed results to
 * handleProfileWithMeetings.
 */
package com.melnolio.delivery.ui.wizard

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.util.flow.interval
import com.melnolio.delivery.data.Profile
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart

/**
 * mapLatest cancels a fetch that is still running when the next tick or skip arrives, so only the
 * newest fetch's result is emitted.
 */
class HandleProfileAction(
    private val wizardActivity: WizardActivity,
    private val profile: Profile
) : suspend () -> Unit {
    // Reloads the profile every 10 seconds and whenever a version update is skipped.
    override suspend fun invoke() = merge(
        interval(10.toDuration(DurationUnit.SECONDS)),
        wizardActivity.skipVersionEvents()
    )
        .mapLatest { wizardActivity.fetchProfileWithMeetings() }
        .onStart { emit(wizardActivity.fetchProfileWithMeetings(profile)) }
        .catch {
            // Any exception ends the whole flow, so no further reloads happen after it.
            wizardActivity.apply {
                // Network errors are dropped silently, and all others are recorded in Crashlytics.
                if (it.isNetworkError.not()) Firebase.crashlytics.recordException(it)
            }
        }
        .distinctUntilChanged()
        .collect {
            // Because of distinctUntilChanged, two equal refetches in a row reach this only once.
            wizardActivity.handleProfileWithMeetings(it)
        }
}
