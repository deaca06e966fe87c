/*
 * Lets a fragment-scoped ViewModelStoreOwner be provided to Compose content, taking precedence
 * over the default LocalViewModelStoreOwner.
 */
package com.melnolio.delivery.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

object LocalStoreOwner {

  private val LocalFragmentViewModelStoreOwner = compositionLocalOf<ViewModelStoreOwner?> { null }

  /**
   * Falls back to LocalViewModelStoreOwner when nothing was provided, since the private local
   * defaults to null.
   */
  val current: ViewModelStoreOwner? @Composable get() =
    LocalFragmentViewModelStoreOwner.current ?: LocalViewModelStoreOwner.current

  infix fun provides(
    viewModelStoreOwner: ViewModelStoreOwner,
  ): ProvidedValue<ViewModelStoreOwner?> =
    LocalFragmentViewModelStoreOwner.provides(viewModelStoreOwner)
}
