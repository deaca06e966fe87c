/*
 * Single entry point for handling a received PushMessage. FcmService delegates it to
 * PushHandlerImpl.
 */
package com.melnolio.delivery.services.push

interface PushHandler {

    fun handleRemotePushMessage(message: PushMessage)
}
