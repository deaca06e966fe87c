package com.melnolio.delivery.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.OrderStatusContainer

@Composable
fun OrderStatusRoot(modifier: Modifier = Modifier) {
// Only delegates; the modifier is passed through unchanged.
OrderStatusContainer(modifier)
}
