/*
 * Signs a user in with a phone number and password and reports the outcome to the UI. login starts
 * a coroutine in viewModelScope that raises the isLoading flag, calls AuthRepository.login and
 * keeps the loading state for at least 500 ms. On success it posts a LoginEvent to analytics.
 * Failures become error banners through showError, with the text picked by the kind of error, and
 * the flag is lowered in finally whatever the outcome.
 */
package com.melnolio.delivery.courier.presentation.login

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.courier.analytics.LoginEvent
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.firstMessageOrNull
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.network.isWrongRequest
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class LoginVM(
    private val authRepository: AuthRepository,
    private val preferences: PreferencesProvider,
    private val analytics: Analytics
) : ViewModel() {

    /**
     * Read from preferences on each access, so it follows region changes.
     */
    val countryIso2 get() = preferences.region.countryIso2.uppercase()

    private val _isLoading = mutableStateOf(false)
    val isLoading: State<Boolean> get() = _isLoading

    fun login(phone: String, password: String) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                // The loading state is kept for at least this long, even if the request answers sooner
                val minLoadingDuration = 500.toDuration(DurationUnit.MILLISECONDS)
                val timeMark = TimeSource.Monotonic.markNow()
                // The outcome is held rather than thrown, so the minimum wait runs on failure too;
                // an answer after 200 ms waits 300 ms more.
                runCatching {
                    authRepository.login(phone, password)
                }
                    .let { result ->
                        timeMark.elapsedNow().let { elapsed ->
                            (minLoadingDuration - elapsed).let { delay ->
                                if (delay.isPositive()) {
                                    delay(delay)
                                } else {
                                    // With no wait left, this still throws if the coroutine was
                                    // cancelled, so nothing is posted after the scope ends.
                                    ensureActive()
                                }
                            }
                        }
                        // Rethrows a failed login into the catch blocks below; a successful result
                        // is discarded.
                        result.getOrThrow()
                    }

                analytics.post(LoginEvent())
            } catch (error: ApiError) {
                // Malformed input gets its own message; other API errors show the first server
                // message as detail when one exists.
                if (error.isWrongRequest) {
                    showError(LocalizedString.resource(R.string.incorrect_login_input))
                } else {
                    showError(LocalizedString.resource(R.string.login_failed), error.firstMessageOrNull()?.toLocalizedString())
                }
            } catch (throwable: Throwable) {
                // Catching Throwable also catches cancellation; this rethrows it so no banner is
                // shown for a cancelled job.
                ensureActive()
                showError(
                    if (throwable.isNetworkError) {
                        LocalizedString.resource(R.string.no_network_error)
                    } else {
                        LocalizedString.resource(R.string.login_failed)
                    }
                )
            } finally {
                _isLoading.value = false
            }
        }
    }

    private fun showError(title: LocalizedString, detail: LocalizedString? = null) {
        BannerData(
            title,
            detail,
            BannerType.ERROR
        ).post()
    }


}
