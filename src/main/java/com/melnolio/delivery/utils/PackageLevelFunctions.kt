/*
 * Resolves a Koin view model in the current Koin scope, stored in the owner from LocalStoreOwner
 * rather than the composition's default owner.
 */
package com.melnolio.delivery.utils

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel

import com.melnolio.delivery.ui.LocalStoreOwner

import org.koin.androidx.compose.koinViewModel
import org.koin.compose.currentKoinScope

@Composable
inline fun <reified T : ViewModel> composeViewModel(): T {
    // Throws if no LocalStoreOwner value was provided.
    val viewModelStoreOwner = LocalStoreOwner.current!!
    return koinViewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        scope = currentKoinScope(),
    )
}
