/*
 * Offers the courier a choice of installed navigation apps for a destination. targets reads the
 * courier profile and picks a route type from its delivery method. It then asks each Apps entry's
 * delegate for an Intent and keeps only those the package manager can resolve, deduplicated by app
 * label. geoIntent shows the result as a picker dialog that launches the chosen Intent, or shows a
 * toast when nothing resolved.
 */
package com.melnolio.delivery.services

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.melnolio.delivery.data.CourierMethodDeliveryType
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.isWalking
import com.melnolio.delivery.resources.R

class NavigationService(
    private val ctx: Context,
    private val prefs: PreferencesProvider
) {

    fun targets(lat: Double, lng: Double, allowTransit: Boolean): List<LocationTarget> {
        val profile = prefs.profile().get()
        val routeType = calculateRouteType(allowTransit, profile.deliveryMethodType)
        // The order follows the Apps declaration order, so when distinctBy drops targets that
        // share a label, the earlier entry is kept.
        return Apps.entries
            .mapNotNull {
                resolve(intent(it, lat, lng, routeType))
            }
            .distinctBy { it.title }
    }

    private fun resolve(intent: Intent): LocationTarget? {
        // Flags 0 accepts any matching activity. When none is found, the app is treated as
        // unavailable and left out.
        val info = ctx.packageManager
            .resolveActivity(intent, 0) ?: return null

        return LocationTarget(
            intent = intent,
            title = info.loadLabel(ctx.packageManager),
            icon = info.loadIcon(ctx.packageManager)
        )
    }

    enum class Apps {
        GOOGLE,
        MAPSME,
        YANDEX_NAVIGATOR,
        YANDEX_MAPS,
        TWOGIS,
        DEFAULT
    }

    enum class RouteType {
        WALK,
        AUTO,
        TRANSIT,
        BICYCLE,
        SCOOTER
    }

    /**
     * Transit is chosen only when the caller allows it and the delivery method counts as walking.
     * Otherwise AUTO and MOTORBIKE map to AUTO, BIKE to BICYCLE, SCOOTER to SCOOTER and anything
     * else to WALK. Example: BIKE with allowTransit true still gives BICYCLE.
     */
    private fun calculateRouteType(
        allowTransit: Boolean,
        deliveryMethodType: CourierMethodDeliveryType
    ): RouteType =
        if (allowTransit && deliveryMethodType.isWalking()) {
            RouteType.TRANSIT
        } else when (deliveryMethodType) {
            CourierMethodDeliveryType.AUTO -> RouteType.AUTO
            CourierMethodDeliveryType.MOTORBIKE -> RouteType.AUTO

            CourierMethodDeliveryType.BIKE -> RouteType.BICYCLE
            CourierMethodDeliveryType.SCOOTER -> RouteType.SCOOTER

            else -> RouteType.WALK
        }

    /**
     * The when is exhaustive over Apps, so adding an entry forces a delegate mapping here.
     */
    private fun intent(app: Apps, lat: Double, lng: Double, routeType: RouteType) = when (app) {
        Apps.GOOGLE -> Google.intent(lat, lng, routeType)
        Apps.MAPSME -> MapsMe.intent(lat, lng, routeType)
        Apps.YANDEX_NAVIGATOR -> Yandex.intent(lat, lng, routeType)
        Apps.YANDEX_MAPS -> YandexMaps.intent(lat, lng, routeType)
        Apps.TWOGIS -> TwoGis.intent(lat, lng, routeType)
        Apps.DEFAULT -> Default.intent(lat, lng, routeType)
    }
}

private const val CLIENT = "client"
private const val SIGNATURE = "signature"
private const val LAT_TO = "lat_to"
private const val LNG_TO = "lon_to"
private const val ROUTER = "router"

private const val GOOGLE_NAVIGATION = "google.navigation:ll=%s,%s&mode=%s"
private const val YANDEX_MAPS = "yandexmaps://build_route_on_map?lat_to=%s&lon_to=%s&rtt=%s"
private const val DEFAULT_NAVIGATION = "geo:%s,%s"

fun Activity.geoIntent(nav: NavigationService, lat: Double, lng: Double, allowTransit: Boolean = false) {
    val targets = nav.targets(lat, lng, allowTransit)
    if (targets.isNotEmpty()) {
        AlertDialog.Builder(this)
            .setItems(targets.map { it.title }.toTypedArray()) { _: DialogInterface, position: Int ->
                startActivity(targets[position].intent)
            }
            .show()
    } else {
        Toast.makeText(this, R.string.cannot_open_maps, Toast.LENGTH_SHORT).show()
    }
}
