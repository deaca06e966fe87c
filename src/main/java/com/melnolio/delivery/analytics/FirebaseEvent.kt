/*
 * Marker type for analytics events meant for Firebase; it adds no members.
 */
package com.melnolio.delivery.analytics

interface FirebaseEvent : AnalyticsEvent
