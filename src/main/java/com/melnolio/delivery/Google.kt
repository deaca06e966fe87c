/*
 * Builds a navigation intent pinned by setPackage to one app. Its data URI fills GOOGLE_NAVIGATION
 * with the latitude, the longitude and a one-letter mode picked from the route type. Because the
 * package is pinned, resolveActivity in NavigationService yields a target only when that app can
 * handle the intent.
 */
package com.melnolio.delivery

import android.content.Intent
import android.net.Uri

internal object Google : NavigationDelegate {
    private const val PACKAGE = "com.google.android.apps.maps"
    private const val walkModeLiteral = "w"
    private const val transitLiteral = "r"
    private const val driveModeLiteral = "d"
    private const val bicycleLiteral = "b"

    override fun intent(lat: Double, lng: Double, routeType: NavigationService.RouteType): Intent =
        Intent(Intent.ACTION_VIEW)
            .setPackage(PACKAGE)
            .also {
                it.data = Uri.parse(
                    String.format(
                        GOOGLE_NAVIGATION,
                        lat,
                        lng,
                        when (routeType) {
                            NavigationService.RouteType.WALK -> walkModeLiteral
                            NavigationService.RouteType.TRANSIT -> transitLiteral
                            NavigationService.RouteType.AUTO -> driveModeLiteral
                            NavigationService.RouteType.BICYCLE,
                            NavigationService.RouteType.SCOOTER -> bicycleLiteral
                        }
                    )
                )
            }
}
