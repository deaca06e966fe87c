/*
 * Draws the caller's content and reports a dismissal through DetailsScreenVM when the screen
 * leaves composition.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate

import org.koin.androidx.compose.getViewModel

@Composable
fun DetailsScreenView(
  step: DomainStep,
  content: @Composable ScreenContentTemplate.() -> Unit,
) {
  val vm: DetailsScreenVM = getViewModel()
  // With the Unit key the effect starts once, so later recompositions with a different step do not
  // change the dismissal.
  DisposableEffect(Unit) {
    onDispose {
      vm.trackDismiss(step)
    }
  }

  content(ScreenContentTemplate {})
}
