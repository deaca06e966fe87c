/*
 * Shows the no-orders screen by filling the caller's ScreenContentTemplate with the no_orders
 * string as its description and an empty content lambda.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.main_states

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate

@Composable
internal fun EmptyStateView(
    template: ScreenContentTemplate
) {
    template(
        description = stringResource(R.string.no_orders),
    ) {}
}

@Preview
@Composable
private fun EmptyStateViewPreview() {
    // The preview needs a template instance, so it builds one from an empty lambda.
    EmptyStateView(ScreenContentTemplate({}))
}
