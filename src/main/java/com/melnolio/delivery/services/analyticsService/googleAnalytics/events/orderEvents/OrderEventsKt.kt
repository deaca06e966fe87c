/*
 * Defines the string values that order events send in place of true, false and a missing group
 * position. JvmName fixes the Java-facing class name as OrderEventsKt.
 */
@file:JvmName("OrderEventsKt")

package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

const val ANALYTICS_FALSE = "0"

const val ANALYTICS_TRUE = "1"

const val ANALYTICS_NULL = "null"
