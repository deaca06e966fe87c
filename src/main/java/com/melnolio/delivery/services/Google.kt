/*
 * Builds a turn-by-turn navigation intent aimed only at the Google Maps app, turning each route
 * type into one of the app's single-letter travel modes.
 */
package com.melnolio.delivery.services

import android.content.Intent
import android.net.Uri
import com.melnolio.delivery.services.NavigationService.RouteType

internal object Google : NavigationDelegate {

    private const val walkModeLiteral = "w"
    private const val transitLiteral = "r"
    private const val driveModeLiteral = "d"
    private const val bicycleLiteral = "b"
    private const val PACKAGE = "com.google.android.apps.maps"

    override fun intent(lat: Double, lng: Double, routeType: RouteType): Intent {
        val mode = when (routeType) {
            RouteType.WALK -> walkModeLiteral
            RouteType.TRANSIT -> transitLiteral
            RouteType.AUTO -> driveModeLiteral
            // Scooter has no mode of its own, so it shares the bicycle letter.
            RouteType.BICYCLE,
            RouteType.SCOOTER,
            -> bicycleLiteral
        }
        // For example, 52.5, 13.4 with AUTO gives google.navigation:ll=52.5,13.4&mode=d.
        return Intent(Intent.ACTION_VIEW).setPackage(PACKAGE).setData(
            Uri.parse("google.navigation:ll=%s,%s&mode=%s".format(lat, lng, mode)),
        )
    }
}
