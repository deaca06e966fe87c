/*
 * Lazy-list item content that renders the item at the given index as a shift card; each such item
 * must be a DayInfo.HistoryShift, or the cast throws.
 */
package com.melnolio.delivery.ordershistory.presentation.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.melnolio.delivery.ordershistory.models.DayInfo

internal class ShiftDayItemContentLambda(private val items: List<Any?>) : @Composable (LazyItemScope, Int) -> Unit {
	@Composable
	override fun invoke(scope: LazyItemScope, index: Int) {
		ShiftCard(items[index] as DayInfo.HistoryShift)
	}
}
