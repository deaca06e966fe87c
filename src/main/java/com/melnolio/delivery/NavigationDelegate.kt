/*
 * Maps destination coordinates and a route type to an app-specific Intent.
 */
package com.melnolio.delivery

import android.content.Intent

interface NavigationDelegate {
    fun intent(lat: Double, lng: Double, routeType: NavigationService.RouteType): Intent
}
