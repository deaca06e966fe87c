package com.melnolio.delivery.orders.presentation.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.types.StepToScreenFactory
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.modifier.noRippleClickable

/**
 * Shows each step that has a cell as a row tappable without ripple, passing that step to onSelect.
 */
@Composable
internal fun StepsList(
    steps: List<DomainStep>,
    onSelect: (step: DomainStep) -> Unit,
) {
    Column {
        // Steps without a cell get neither a row nor a separator; if none remain, the column stays
        // empty.
        steps.filter(StepToScreenFactory::hasCell).forEach { step ->
            Box(
                modifier = Modifier.noRippleClickable { onSelect(step) },
                contentAlignment = Alignment.TopStart,
                content = { StepToScreenFactory.Cell(step) }
            )
            // Follows every shown cell, the last one included.
            Separator()
        }
    }
}
