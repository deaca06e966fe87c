/*
 * Turns the login flag and the stored profile status into one app-wide screen state for the UI.
 * When authorized, the profile's status picks a state through createAppState. The
 * interview-invited status instead polls meetings through fetchMeetingsOrNull. The resulting
 * StateFlow starts eagerly from a state read synchronously from preferences. A side collector
 * posts an analytics event whenever the documents-requested moderation state appears.
 */
package com.melnolio.delivery.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.courier.presentation.moderation.ModerationState
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.MeetingInfo
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.Profile
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.data.UserStatus
import com.melnolio.delivery.data.isNotEmpty
import com.melnolio.delivery.services.analytics.events.DocumentScreenResultEvent
import com.melnolio.delivery.util.flow.interval
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

class AppRootVM(
    authRepository: AuthRepository,
    private val analytics: Analytics,
    private val profileRepository: ProfileRepository,
    private val preferencesProvider: PreferencesProvider,
) : ViewModel() {

    /**
     * transformLatest cancels the previous inner flow whenever authorization changes, so a logout
     * stops any meeting polling at once.
     */
    val appState: StateFlow<AppState> = authRepository.isAuthorized()
        .transformLatest { authorized ->
            val profileFlow = if (authorized) {
                // Empty profiles are skipped and statuses are deduplicated, so profile edits that
                // keep the same status do not restart flowAppState or re-emit Loading.
                preferencesProvider.profile()
                    .asFlow()
                    .filter { it.isNotEmpty() }
                    .map { it.status }
                    .distinctUntilChanged()
                    .flatMapLatest { status -> flowAppState(status) }
                    .onStart { emit(AppState.Loading) }
            } else {
                flowOf(AppState.Auth)
            }
            emitAll(profileFlow)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialAppState())
        .also {
            // The event fires on every value the StateFlow delivers that is documents-requested
            // moderation; equal consecutive values are conflated by StateFlow.
            viewModelScope.launch {
                it.collect { appState ->
                    if (appState is AppState.Moderation && appState.state == ModerationState.InfoAndDocumentsRequested) {
                        analytics.post(DocumentScreenResultEvent())
                    }
                }
            }
        }

    private fun flowAppState(status: UserStatus): Flow<AppState> =
        when (status) {
            UserStatus.INTERVIEW_INVITED -> {
                // On each interval tick, meetings are fetched. A failed fetch yields null and is
                // dropped, so the last shown meeting list stays. Identical results are not
                // re-emitted.
                interval(10.seconds)
                    .mapNotNull { fetchMeetingsOrNull() }
                    .map { meetings -> createAppState(status, meetings) }
                    .onStart { emit(AppState.Loading) }
                    .distinctUntilChanged()
            }

            else -> {
                // Any status other than interview-invited maps to a single fixed state.
                flowOf(createAppState(status))
            }
        }

    /**
     * Because this runs synchronously at construction, the first state reflects the stored profile
     * without waiting. For interview-invited it carries an empty meeting list.
     */
    private fun initialAppState(): AppState =
        preferencesProvider.profile().get().let { profile ->
            if (profile.isNotEmpty()) createAppState(profile.status) else AppState.Auth
        }

    private fun createAppState(
        status: UserStatus,
        meetings: List<MeetingInfo> = emptyList()
    ): AppState = when (status) {
        UserStatus.UNKNOWN -> AppState.Moderation(ModerationState.Unknown)
        UserStatus.INTERVIEW_WAITING -> AppState.Moderation(ModerationState.InterviewConfirmationWaiting)
        // This is the only branch that uses meetings; the other branches ignore the argument.
        UserStatus.INTERVIEW_INVITED -> AppState.Moderation(InterviewInvited(meetings = meetings))
        UserStatus.DATA_FILL_WAITING -> AppState.Moderation(ModerationState.InfoAndDocumentsRequested)
        UserStatus.DENIAL -> AppState.Moderation(ModerationState.Rejected)
        UserStatus.USER_DEACTIVATED -> AppState.Moderation(ModerationState.Blocked)
        UserStatus.USER_TEMPORAL_BLOCKED -> AppState.Moderation(ModerationState.Blocked)
        UserStatus.COURIER_INTERN -> AppState.Working
        UserStatus.WORKING_WITH_SCHEDULE -> AppState.Working
    }

    private suspend fun fetchMeetingsOrNull(): List<MeetingInfo>? =
        try {
            profileRepository.meetings()
        } catch (error: Throwable) {
            // Cancellation still propagates; any other failure yields null
            coroutineContext.ensureActive()
            null
        }
}
