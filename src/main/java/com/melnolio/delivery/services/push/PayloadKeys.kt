/*
 * Key names for push payload data, such as event_type, order_id and notification_id.
 */
package com.melnolio.delivery.services.push

object PayloadKeys {
    const val BODY = "body"
    const val COURIER_ID = "courier_id"
    const val EVENT_TYPE = "event_type"
    const val NOTIFICATION_ID = "notification_id"
    const val ORDER_ID = "order_id"
    const val SHORT_CODE = "short_code"
    const val TITLE = "title"
}
