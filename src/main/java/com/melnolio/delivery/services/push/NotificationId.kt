/*
 * Identifies a notification by a numeric id plus an optional tag, which defaults to null.
 */
package com.melnolio.delivery.services.push

internal data class NotificationId(val id: Int, val tag: String? = null)
