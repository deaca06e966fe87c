/*
 * Compares the order's client code with the entered confirmation offline; a null confirmation
 * passes only when the stored code is null.
 */
@file:JvmName("CodeConfirmationHasFailedExceptionKt")

package com.melnolio.delivery.orders.models

/**
 * если код не совпал - кидаем исключение
 */
fun OrderDetails.checkCodeConfirmationOffline(confirmation: CodeConfirmation?) {
    if (clientConfirmationCode != confirmation?.code) {
        throw CodeConfirmationHasFailedException()
    }
}
