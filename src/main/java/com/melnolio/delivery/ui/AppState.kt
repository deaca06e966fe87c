/*
 * App-wide UI states; only Moderation carries data, a ModerationState.
 */
package com.melnolio.delivery.ui

import com.melnolio.delivery.courier.presentation.moderation.ModerationState

sealed interface AppState {
    data object Loading : AppState
    data object Auth : AppState
    data object Working : AppState
    data class Moderation(val state: ModerationState) : AppState
}
