/*
 * Registers a single Koin LocationService. It uses GoogleLocationService when Google Play services
 * reports success on the device, and falls back to the platform AndroidLocationService otherwise.
 */
package com.melnolio.delivery.location.gms

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.melnolio.delivery.location.AndroidLocationService
import com.melnolio.delivery.location.LocationService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val googleLocationModule = module {
    single<LocationService> {
        val context: Context = androidContext()
        // The check runs once, when the singleton is first resolved, so a later change in Play
        // services availability does not switch the implementation.
        if (context.isGooglePlayServicesAvailable()) {
            GoogleLocationService(context)
        } else {
            AndroidLocationService(context)
        }
    }
}

private fun Context.isGooglePlayServicesAvailable(): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()

    val status = googleApiAvailability.isGooglePlayServicesAvailable(this)

    // Any status other than SUCCESS counts as unavailable, including services that are present but
    // need an update or are disabled.
    return status == ConnectionResult.SUCCESS
}
