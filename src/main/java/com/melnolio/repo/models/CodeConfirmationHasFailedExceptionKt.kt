/*
 * Checks a confirmation code offline against the order's stored client code.
 */
package com.melnolio.repo.models

@Throws(CodeConfirmationHasFailedException::class)
fun OrderDetails.checkCodeConfirmationOffline(confirmation: CodeConfirmation?) {
    // A null confirmation compares null with the stored code, so it throws unless that code is
    // also null.
    if (clientConfirmationCode != confirmation?.code)
        throw CodeConfirmationHasFailedException()
}
