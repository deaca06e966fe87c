/*
 * Wraps a composable lambda in a class whose composable invoke renders that lambda unchanged.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.runtime.Composable

private class ActiveTabContent(
    private val content: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        content()
    }
}
