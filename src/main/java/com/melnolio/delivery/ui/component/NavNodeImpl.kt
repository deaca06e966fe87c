/*
 * Implements NavNode; dismiss just invokes the supplied onDismiss callback.
 */
package com.melnolio.delivery.ui.component

class NavNodeImpl(
    val onDismiss: () -> Unit,
) : NavNode {

    override fun dismiss() {
        onDismiss()
    }
}
