/*
 * Composable callback that draws a coins image in a color stored as a Long and reinterpreted as
 * Compose's packed ULong value.
 */
package com.melnolio.delivery.ordershistory.presentation.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class DeliveryIncomeCoinsLambda(private val color: Long) : @Composable (String) -> Unit {
	@Composable
	override fun invoke(text: String) {
		CoinsImage(Color(color.toULong()))
	}
}
