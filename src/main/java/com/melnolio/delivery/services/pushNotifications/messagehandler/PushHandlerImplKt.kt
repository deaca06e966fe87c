/*
 * Keys read from a push message's data map for its id, title and body.
 */
@file:JvmName("PushHandlerImplKt")

package com.melnolio.delivery.services.pushNotifications.messagehandler

internal const val NOTIFICATION_ID_KEY = "notification_id"
const val NOTIFICATION_TITLE_KEY = "title"
const val NOTIFICATION_BODY_KEY = "body"
