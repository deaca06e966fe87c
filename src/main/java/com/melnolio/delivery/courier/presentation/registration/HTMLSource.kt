/*
 * Tells whether HTML is to be loaded from a URL or given inline as markup.
 */
package com.melnolio.delivery.courier.presentation.registration

sealed class HTMLSource {
    data class Remote(val url: String): HTMLSource()
    data class Static(val html: String): HTMLSource()
}
