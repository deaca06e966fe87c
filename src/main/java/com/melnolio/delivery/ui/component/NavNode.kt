/*
 * Contract for a navigation entry that can be closed.
 */
package com.melnolio.delivery.ui.component

interface NavNode {
    fun dismiss()
}
