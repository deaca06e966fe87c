/*
 * Builds a plain ACTION_VIEW intent with a geo URI for the coordinates and ignores the route type.
 */
package com.melnolio.delivery

import android.content.Intent
import android.net.Uri

internal object Default : NavigationDelegate {
    override fun intent(lat: Double, lng: Double, routeType: NavigationService.RouteType): Intent =
        Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse(String.format(DEFAULT_NAVIGATION, lat, lng)) }
}
