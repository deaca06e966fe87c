package com.melnolio.delivery.orders.presentation.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun DetailsScreenView(
    step: DomainStep,
    content: @Composable ScreenContentTemplate.() -> Unit,
) {

    val viewModel = koinViewModel<DetailsScreenVM>()

    // Tracks leaving the details screen once, when it leaves the composition
    DisposableEffect(Unit) {
        // The effect is keyed on Unit, so it never restarts: the step captured at first
        // composition is the one reported, even if a later recomposition passes another.
        onDispose { viewModel.trackDismiss(step) }
    }

    ScreenContentTemplate { }.content()
}
