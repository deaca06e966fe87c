/*
 * Callback that opens a map at given coordinates; a lambda can implement it.
 */
package com.melnolio.delivery.ui.component

fun interface OpenMapDelegate {
  fun openMap(latitude: Double, longitude: Double, context: MapSelectorContext)
}
