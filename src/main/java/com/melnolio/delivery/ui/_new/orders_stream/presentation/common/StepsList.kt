/*
 * Renders the given steps as a vertical list, keeping only those for which StepToScreenFactory
 * reports a cell. Each row is drawn by that factory's Cell and followed by a Separator, and
 * tapping a row passes its step to onSelect without ripple feedback.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.types.StepToScreenFactory
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.modifier.noRippleClickable

@Composable
fun StepsList(steps: List<DomainStep>, onSelect: (DomainStep) -> Unit) {
    // Filtering first means a step without a cell gets neither a row nor a separator, and an empty
    // result leaves the Column empty.
    val displayableSteps = steps.filter { step ->
        StepToScreenFactory.hasCell(step)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        displayableSteps.forEach { step ->
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.noRippleClickable {
                    onSelect(step)
                }
            ) {
                StepToScreenFactory.Cell(step)
            }
            // The separator follows every row, including the last one.
            Separator()
        }
    }
}
