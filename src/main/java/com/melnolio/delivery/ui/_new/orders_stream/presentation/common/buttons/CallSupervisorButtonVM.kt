/*
 * Fetches the supervisor's phone number from ShiftsRepository and starts a call with it, while
 * exposing a loading flag to the UI. callSupervisor runs the work in viewModelScope, so it is
 * cancelled when the ViewModel is cleared.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons

import android.app.Activity
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.utils.callIntent
import com.melnolio.repo.ShiftsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CallSupervisorButtonVM(
    private val shiftsRepository: ShiftsRepository,
) : ViewModel() {
    private val _loading = MutableStateFlow(false)
    /**
     * This is a read-only view of _loading, so only this class can change the flag.
     */
    val loading: StateFlow<Boolean> get() = _loading.asStateFlow()

    fun callSupervisor(activity: Activity) {
        viewModelScope.launch {
            try {
                _loading.value = true
                // If supervisor() throws, callIntent is skipped and control goes to the catch
                // blocks below.
                val phone = shiftsRepository.supervisor()
                activity.callIntent(phone)
            } catch (e: CancellationException) {
                throw e
            } catch (th: Throwable) {
                // Failures to load the number or start the call are logged
                Log.e("CallSupervisorButtonVM", "Supervisor call failed", th)
            } finally {
                // Reset in finally, so loading goes back to false after success, failure or
                // cancellation.
                _loading.value = false
            }
        }
    }
}
