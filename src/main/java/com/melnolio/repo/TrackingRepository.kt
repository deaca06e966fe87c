/*
 * Declares a suspending upload of a single latitude and longitude point.
 */
package com.melnolio.repo

interface TrackingRepository {

    suspend fun locationUpdate(lat: Double, lng: Double)
}
