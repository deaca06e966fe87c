package com.melnolio.delivery.orders.presentation.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.ui.component.ScrollViewWithAppBar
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

    // Same slots as the stream's own template, under an app bar with the default back button.
    ScreenContentTemplate { title, time, pinned, content, controls ->
        ScrollViewWithAppBar(
            title = title,
            time = time,
            pinned = if (pinned != null) { { pinned() } } else null,
            footer = if (controls != null) { { controls() } } else null,
            content = content
        )
    }.content()
}
