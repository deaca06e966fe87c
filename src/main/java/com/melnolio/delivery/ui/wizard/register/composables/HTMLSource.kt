/*
 * Marks HTML content as either an inline string or a remote URL.
 */
package com.melnolio.delivery.ui.wizard.register.composables

sealed class HTMLSource {

    class Static(val html: String): HTMLSource()

    class Remote(val url: String): HTMLSource()
}
