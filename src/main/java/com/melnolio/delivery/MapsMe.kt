/*
 * Builds a route request for a custom action on a pinned package. It passes the destination and
 * the router name as extras rather than as a URI.
 */
package com.melnolio.delivery

import android.content.Intent

internal object MapsMe : NavigationDelegate {
    private const val PACKAGE = "com.mapswithme.maps.pro"
    private const val ACTION = "$PACKAGE.action.BUILD_ROUTE"
    private const val PEDESTRIAN = "pedestrian"
    private const val PUBLIC_TRANSPORT = "transit"
    private const val VEHICLE = "vehicle"
    private const val BICYCLE = "bicycle"

    private val INTENT = Intent(ACTION).setPackage(PACKAGE)

    override fun intent(lat: Double, lng: Double, routeType: NavigationService.RouteType): Intent =
        Intent(INTENT).also {
            val router = when (routeType) {
                NavigationService.RouteType.WALK -> PEDESTRIAN
                NavigationService.RouteType.TRANSIT -> PUBLIC_TRANSPORT
                NavigationService.RouteType.AUTO -> VEHICLE
                NavigationService.RouteType.BICYCLE,
                NavigationService.RouteType.SCOOTER -> BICYCLE
            }
            // The coordinates go in as Doubles under LAT_TO and LNG_TO, and the router goes in as
            // a String under ROUTER.
            it.putExtra(LAT_TO, lat)
            it.putExtra(LNG_TO, lng)
            it.putExtra(ROUTER, router)
        }
}
