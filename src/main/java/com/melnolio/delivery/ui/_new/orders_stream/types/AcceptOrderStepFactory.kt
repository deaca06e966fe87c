/*
 * Wraps an AcceptOrderStep so it can supply the info-screen content that WithInfo asks for, drawn
 * by AcceptOrderStepView. It has no cell or details spec.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.AcceptOrderStepView
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.asSimple

/**
 * As a data class, its equality and hash follow the wrapped step alone.
 */
data class AcceptOrderStepFactory(
    val step: AcceptOrderStep,
) : WithInfo {

    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    ) {
        // asSimple adapts the suspend commit callback, which takes a StepCommitConfig, to the form
        // the view expects. The template is passed through unchanged.
        AcceptOrderStepView(
            presentation = step,
            commit = commit.asSimple(),
            template = template,
        )
    }
}
