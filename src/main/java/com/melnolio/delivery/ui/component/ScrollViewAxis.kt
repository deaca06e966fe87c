/*
 * Names the two directions a scroll view can scroll along.
 */
package com.melnolio.delivery.ui.component

enum class ScrollViewAxis {
    Vertical,
    Horizontal
}
