/*
 * Fetches the supervisor's phone in a coroutine and opens the dialer with it, exposing a loading
 * flag for the UI while the lookup runs.
 */
package com.melnolio.delivery.orders.presentation.common.buttons

import android.app.Activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melnolio.delivery.data.SupervisorRepository
import com.melnolio.delivery.orders.extensions.banner
import com.melnolio.delivery.util.platform.dialIntent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CallSupervisorButtonVM(
    private val supervisorRepository: SupervisorRepository
) : ViewModel() {
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> get() = _loading.asStateFlow()

    /**
     * Each tap launches its own coroutine, and overlapping calls share one flag, so the first one
     * to finish sets it back to false.
     */
    fun callSupervisor(activity: Activity) {
        viewModelScope.launch {
            // A failure posts an error banner; the loading flag is reset either way.
            runCatching {
                _loading.value = true
                val phone = supervisorRepository.getSupervisorPhone()
                activity.dialIntent(phone)
            }.onFailure { it.banner()?.post() }
            _loading.value = false
        }
    }
}
