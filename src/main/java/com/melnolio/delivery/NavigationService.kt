/*
 * Turns a destination into a list of map apps that can be launched. It picks a route type from the
 * feature context and the courier's stored delivery method. It then asks each delegate, in Apps
 * declaration order, for an intent and keeps only the intents an activity can handle. Finally it
 * drops any target whose title repeats an earlier one.
 */
package com.melnolio.delivery

import android.content.Context
import android.content.Intent
import com.melnolio.delivery.ui.order.OpenMapFeatureContext
import com.melnolio.repo.PreferencesProvider
import com.melnolio.repo.models.CourierMethodDeliveryType
import com.melnolio.repo.models.isWalking

class NavigationService(
    val ctx: Context,
    val prefs: PreferencesProvider,
) {
    enum class RouteType {
        WALK, AUTO, TRANSIT, BICYCLE, SCOOTER
    }

    enum class Apps {
        GOOGLE,
        MAPSME,
        YANDEX_NAVIGATOR,
        YANDEX_MAPS,
        TWOGIS,
        DEFAULT,
    }

    /**
     * resolveActivity returns null when no activity handles the intent, so targets drops that app
     * through mapNotNull.
     */
    private fun resolve(intent: Intent): LocationTarget? =
        ctx.packageManager.resolveActivity(intent, 0)?.let {
            LocationTarget(
                title = it.loadLabel(ctx.packageManager),
                icon = it.loadIcon(ctx.packageManager),
                intent = intent
            )
        }

    private fun calculateRouteType(context: OpenMapFeatureContext, deliveryMethodType: CourierMethodDeliveryType) =
        when {
            // This branch comes first. A method that isWalking accepts at shift start gets
            // TRANSIT, and any other context for such a method falls through to WALK.
            context == OpenMapFeatureContext.startShift &&
                deliveryMethodType.isWalking() ->
                RouteType.TRANSIT

            // MOTORBIKE shares AUTO because RouteType has no motorbike value.
            deliveryMethodType == CourierMethodDeliveryType.AUTO ||
                deliveryMethodType == CourierMethodDeliveryType.MOTORBIKE -> RouteType.AUTO

            deliveryMethodType == CourierMethodDeliveryType.BIKE -> RouteType.BICYCLE

            deliveryMethodType == CourierMethodDeliveryType.SCOOTER -> RouteType.SCOOTER

            else -> RouteType.WALK
        }

    fun targets(lat: Double, lng: Double, context: OpenMapFeatureContext): List<LocationTarget> {
        val routeType = calculateRouteType(context, prefs.profile().get().deliveryMethodType)
        return Apps
            .values()
            .mapNotNull { resolve(intent(it, lat, lng, routeType)) }
            .fold<LocationTarget, MutableList<LocationTarget>>(mutableListOf()) { acc, target ->
                if (acc.none { it.title == target.title }) {
                    acc += target
                }
                acc
            }
    }

    private fun intent(app: Apps, lat: Double, lng: Double, routeType: RouteType): Intent =
        when (app) {
            Apps.GOOGLE -> Google.intent(lat, lng, routeType)
            Apps.YANDEX_NAVIGATOR -> Yandex.intent(lat, lng, routeType)
            Apps.YANDEX_MAPS -> YandexMaps.intent(lat, lng, routeType)
            Apps.MAPSME -> MapsMe.intent(lat, lng, routeType)
            Apps.TWOGIS -> TwoGis.intent(lat, lng, routeType)
            Apps.DEFAULT -> Default.intent(lat, lng, routeType)
        }
}
