/*
 * Contract for sending a latitude and longitude pair to tracking.
 */
package com.melnolio.delivery.data

interface TrackingRepository {
    suspend fun locationUpdate(lat: Double, lng: Double)
}
