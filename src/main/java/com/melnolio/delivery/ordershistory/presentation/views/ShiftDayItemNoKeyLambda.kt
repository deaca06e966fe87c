/*
 * Key selector that returns null whatever item it is given.
 */
package com.melnolio.delivery.ordershistory.presentation.views

internal object ShiftDayItemNoKeyLambda: (Any?) -> Nothing? {
	override fun invoke(item: Any?): Nothing? = null
}
