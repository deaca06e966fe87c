/*
 * An immutable, timestamped latitude/longitude pair with data-class equality.
 */
package com.melnolio.delivery.location

data class LocationInfo(val time: Long, val latitude: Double, val longitude: Double)
