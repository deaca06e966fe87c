/*
 * Runs an action and turns an ApiError for a wrong confirmation code into
 * CodeConfirmationHasFailedException with the error's first message. Other ApiErrors are rethrown,
 * and other exceptions pass through.
 */
package scopes.order.impl

import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.firstMessageOrNull
import com.melnolio.delivery.network.isConfirmationCodeWrong
import com.melnolio.repo.models.CodeConfirmationHasFailedException

private inline fun <T> withCheckOtpError(action: () -> T): T {
    try {
        return action()
    } catch (e: ApiError) {
        if (e.isConfirmationCodeWrong()) {
            throw CodeConfirmationHasFailedException(e, e.firstMessageOrNull())
        } else throw e
    }
}
