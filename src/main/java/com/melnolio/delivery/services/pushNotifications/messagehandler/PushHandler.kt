/*
 * Contract for handling a push message that has already been converted to InternalPushMessage.
 */
package com.melnolio.delivery.services.pushNotifications.messagehandler

import com.melnolio.delivery.services.pushNotifications.InternalPushMessage

interface PushHandler {
    fun handleRemotePushMessage(message: InternalPushMessage)
}
