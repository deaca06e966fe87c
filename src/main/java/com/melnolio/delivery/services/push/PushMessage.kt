/*
 * Push payload: optional notification title and body plus string data map.
 */
package com.melnolio.delivery.services.push

data class PushMessage(
    val notificationTitle: String?,
    val notificationBody: String?,
    val data: Map<String, String>,
)
