/*
 * Builds a route-search VIEW Intent for the 2GIS package, encoding the route mode and destination
 * in a dgis URI.
 */
package com.melnolio.delivery.services

import android.content.Intent
import android.net.Uri

internal object TwoGis : NavigationDelegate {
    private const val PACKAGE = "ru.dublgis.dgismobile"
    private const val NAVIGATE_ACTION = "dgis://2gis.ru/routeSearch/rsType/%s/to/%s,%s"

    private const val driveMode = "car"
    private const val publicTransport = "bus"
    private const val walkMode = "pedestrian"
    private const val bicycle = "bicycle"

    private val INTENT = Intent(Intent.ACTION_VIEW).setPackage(PACKAGE)

    override fun intent(lat: Double, lng: Double, routeType: NavigationService.RouteType): Intent {
        // Only AUTO and TRANSIT get their own modes. Walking, scooter and bicycle all use the
        // pedestrian mode.
        val routerType = when (routeType) {
            NavigationService.RouteType.AUTO -> driveMode
            NavigationService.RouteType.WALK -> walkMode
            NavigationService.RouteType.SCOOTER -> walkMode
            NavigationService.RouteType.BICYCLE -> walkMode
            NavigationService.RouteType.TRANSIT -> publicTransport
        }

        return INTENT.setData(Uri.parse(NAVIGATE_ACTION.format(routerType, lng, lat)))
    }
}
