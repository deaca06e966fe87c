/*
 * Builds an Intent that opens a route to a coordinate in the Yandex Maps app. The route type is
 * mapped to a mode literal and placed, with the destination, into a formatted URI. No signature is
 * added.
 */
package com.melnolio.delivery.services

import android.content.Intent
import android.net.Uri

internal object YandexMaps : NavigationDelegate {

    private const val PACKAGE = "ru.yandex.yandexmaps"
    /**
     * One Intent is created once. Each call sets new data on it and returns that same object.
     */
    private val INTENT = Intent(Intent.ACTION_VIEW).setPackage(PACKAGE)

    private val driveModeLiteral = "auto"
    private val walkModeLiteral = "pd"
    private val transitLiteral = "mt"
    private val bicycleLiteral = "bc"
    private val scooterLiteral = "sc"

    override fun intent(
        lat: Double,
        lng: Double,
        routeType: NavigationService.RouteType,
    ): Intent {
        val mode = when (routeType) {
            NavigationService.RouteType.WALK -> walkModeLiteral
            NavigationService.RouteType.TRANSIT -> transitLiteral
            NavigationService.RouteType.AUTO -> driveModeLiteral
            NavigationService.RouteType.BICYCLE -> bicycleLiteral
            NavigationService.RouteType.SCOOTER -> scooterLiteral
        }
        // %s formats each Double with its toString, so 55.75 and 37.62 with AUTO give
        // …?lat_to=55.75&lon_to=37.62&rtt=auto.
        return INTENT.setData(
            Uri.parse(
                String.format(
                    "yandexmaps://build_route_on_map?lat_to=%s&lon_to=%s&rtt=%s",
                    lat, lng, mode,
                )
            )
        )
    }
}
