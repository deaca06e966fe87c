/*
 * Gives a fallback navigation intent: a plain geo URI that any map app can handle, with the route
 * type ignored.
 */
package com.melnolio.delivery.services

import android.content.Intent
import android.net.Uri
import com.melnolio.delivery.services.NavigationService.RouteType

internal object Default : NavigationDelegate {
    override fun intent(
        lat: Double,
        lng: Double,
        routeType: RouteType,
    ): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse("geo:%s,%s".format(lat, lng)),
        )
    }
}
