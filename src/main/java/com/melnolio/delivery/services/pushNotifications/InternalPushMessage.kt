/*
 * Platform-neutral push message with an optional id, title and body, plus its data map.
 */
package com.melnolio.delivery.services.pushNotifications

data class InternalPushMessage(
    val messageId: String?,
    val title: String?,
    val body: String?,
    val data: Map<String, String>
)
