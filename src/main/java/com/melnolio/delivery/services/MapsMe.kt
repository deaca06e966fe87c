/*
 * Turns a destination and route type into a build-route Intent for the MapsMe package, passing the
 * target coordinates and router mode as extras.
 */
package com.melnolio.delivery.services

import android.content.Intent

internal object MapsMe : NavigationDelegate {
    private const val PACKAGE = "com.mapswithme.maps.pro"
    private const val ACTION = "com.mapswithme.maps.pro.action.BUILD_ROUTE"

    private const val VEHICLE = "vehicle"
    private const val PUBLIC_TRANSPORT = "transit"
    private const val BICYCLE = "bicycle"
    private const val PEDESTRIAN = "pedestrian"

    private val INTENT = Intent(ACTION).setPackage(PACKAGE)

    override fun intent(lat: Double, lng: Double, routeType: NavigationService.RouteType): Intent {
        // Scooter and bicycle share the bicycle router, because no scooter mode is used here.
        val routerType = when (routeType) {
            NavigationService.RouteType.AUTO -> VEHICLE
            NavigationService.RouteType.WALK -> PEDESTRIAN
            NavigationService.RouteType.SCOOTER -> BICYCLE
            NavigationService.RouteType.BICYCLE -> BICYCLE
            NavigationService.RouteType.TRANSIT -> PUBLIC_TRANSPORT
        }

        // Copies the shared template so that each call returns a fresh Intent with its own extras.
        return Intent(INTENT).apply {
            putExtra("lat_to", lat)
            putExtra("lon_to", lng)
            putExtra("router", routerType)
        }
    }
}
