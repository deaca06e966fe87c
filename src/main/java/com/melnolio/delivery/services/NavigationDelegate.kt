/*
 * Builds a navigation-app Intent for a destination and route type.
 */
package com.melnolio.delivery.services

import android.content.Intent

sealed interface NavigationDelegate {
    fun intent(lat: Double, lng: Double, routeType: NavigationService.RouteType): Intent
}
