/*
 * Exposes logout for the moderation screen by passing the call straight to AuthRepository.
 */
package com.melnolio.delivery.courier.presentation.moderation

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.data.AuthRepository

class ModerationScreenVM(
    private val authRepository: AuthRepository
) : ViewModel() {

    fun logout(){
        authRepository.logout()
    }
}
