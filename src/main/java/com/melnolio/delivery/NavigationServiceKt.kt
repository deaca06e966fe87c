/*
 * Holds the URI templates and extra keys shared by the delegates. Each %s formats a Double with
 * toString, so 55.75 keeps its dot in any locale.
 */
@file:JvmName("NavigationServiceKt")

package com.melnolio.delivery

internal const val DEFAULT_NAVIGATION = "geo:%s,%s"

internal const val GOOGLE_NAVIGATION = "google.navigation:ll=%s,%s&mode=%s"

internal const val YANDEX_MAPS = "yandexmaps://build_route_on_map?lat_to=%s&lon_to=%s&rtt=%s"

internal const val CLIENT = "client"

internal const val SIGNATURE = "signature"

internal const val LAT_TO = "lat_to"

internal const val LNG_TO = "lon_to"

internal const val ROUTER = "router"
