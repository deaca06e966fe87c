/*
 * A closed set of moderation outcomes that a screen can branch on exhaustively; only
 * InterviewInvited carries data, and its place and time may each be null.
 */
package com.melnolio.delivery.courier.presentation.moderation

import org.joda.time.DateTime

sealed interface ModerationState {
    data object InfoAndDocumentsRequested : ModerationState
    data object InterviewConfirmationWaiting : ModerationState
    data class InterviewInvited(val place: String?, val time: DateTime?) : ModerationState
    data object Rejected : ModerationState
    data object Blocked : ModerationState
    data object Unknown : ModerationState
}
