/*
 * Composition locals pass callbacks and map settings down the UI tree, each paired with a
 * composable that provides a value around its content.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The default does nothing, so reading this without a provider is harmless.
 */
val LocalDismiss = compositionLocalOf<() -> Unit> { {} }
@Composable
fun ProvideDismiss(dismiss: () -> Unit, content: @Composable () -> Unit) =
    CompositionLocalProvider(LocalDismiss provides dismiss, content = content)

/**
 * Static, so changing the provided value recomposes the whole subtree, not only readers.
 */
val LocalMenu = staticCompositionLocalOf<() -> Unit> { {} }
@Composable
fun ProvideMenu(openMenu: () -> Unit, content: @Composable () -> Unit) =
    CompositionLocalProvider(LocalMenu provides openMenu, content = content)

/**
 * Has no default; reading it outside a provider throws UnsupportedOperationException.
 */
val LocalOpenMapDelegate = staticCompositionLocalOf<OpenMapDelegate> {
    throw UnsupportedOperationException()
}

val LocalMapSelectorContext = compositionLocalOf { MapSelectorContext(false) }
@Composable
fun MapSelectorContext(
    shouldShowBottomSheetWithOptions: Boolean = false,
    content: @Composable () -> Unit
) {
    // Passes the flag on as allowTransit.
    val mapSelectorContext = MapSelectorContext(
        allowTransit = shouldShowBottomSheetWithOptions
    )
    CompositionLocalProvider(LocalMapSelectorContext provides mapSelectorContext, content = content)
}
