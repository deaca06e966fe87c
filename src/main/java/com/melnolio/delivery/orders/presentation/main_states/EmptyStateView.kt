/*
 * Renders the no-orders screen: the template gets the localized no_orders text and an empty
 * content block.
 */
package com.melnolio.delivery.orders.presentation.main_states

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.resources.R

@Composable
fun EmptyStateView(template: ScreenContentTemplate) {
    template.invoke(
        stringResource(id = R.string.no_orders),
    ) {
    }
}

@Composable
private fun EmptyStateViewPreview() {
    // The preview template renders only its content argument and ignores its other four.
    EmptyStateView(
        template = ScreenContentTemplate { _, _, _, content, _ ->
            content()
        },
    )
}
