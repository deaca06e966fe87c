/*
 * Maps a lazy-list index to a content type by applying contentType to that item.
 */
package com.melnolio.delivery.ordershistory.presentation.views

internal class ShiftDayItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
	override fun invoke(index: Int): Any? = contentType(items[index])
}
