/*
 * An immutable value holding a single allowTransit flag, with data-class equality and copy.
 */
package com.melnolio.delivery.ui.component

data class MapSelectorContext(
    val allowTransit: Boolean
)
