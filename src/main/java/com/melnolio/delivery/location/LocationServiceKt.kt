/*
 * Reads the last known location either immediately as nullable, or by suspending until a non-null
 * fix appears.
 */
package com.melnolio.delivery.location

import android.location.Location
import com.melnolio.delivery.util.flow.firstNotNull

fun LocationService.lastLocationOrNull(): Location? = lastLocation.value

suspend fun LocationService.awaitLastLocation(): Location = lastLocation.firstNotNull()
