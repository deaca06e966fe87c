package com.melnolio.delivery.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun OrderStatusRoot(modifier: Modifier = Modifier) {
// Only delegates; the running container takes no modifier.
OrderStatusContainer()
}
