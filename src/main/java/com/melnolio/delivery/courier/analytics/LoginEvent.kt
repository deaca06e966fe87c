/*
 * Defines the analytics event whose name is "login", as a BaseFirebaseEvent subclass.
 */
package com.melnolio.delivery.courier.analytics

import com.melnolio.delivery.analytics.BaseFirebaseEvent

internal class LoginEvent : BaseFirebaseEvent() {
    override val name = "login"
}
