/*
 * Names the two contexts, shift start or within an order, from which the map feature opens.
 */
package com.melnolio.delivery.ui.order

enum class OpenMapFeatureContext {
  startShift,
  inOrder,
}
