/*
 * Resolves a Koin view model in the current store owner under a random key held by remember. As a
 * result, each call site gets its own instance instead of one shared per class. The key lasts
 * across recompositions but not when the call site leaves the composition or the activity is
 * recreated, so a new instance is made then.
 */
package com.melnolio.delivery.ui._new.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import java.util.UUID
import org.koin.androidx.compose.defaultExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.compose.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * The defaults match Koin's usual compose lookup, so only the key differs from a plain view model
 * request.
 */
@Composable
inline fun <reified T : ViewModel> distinctViewModel(
    qualifier: Qualifier? = null,
    owner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
    extras: CreationExtras = defaultExtras(owner),
    scope: Scope = getKoinScope(),
    noinline parameters: ParametersDefinition? = null,
): T {
    // Remember creates a new ID ONLY if the Composable is new in the Full hierarchy
    val distinctId = remember { UUID.randomUUID().toString() }

    // The remembered key makes the store hold a separate entry per call site. Without it, two
    // calls for the same class would share one instance.
    return resolveViewModel(
        T::class,
        owner.viewModelStore,
        key = distinctId,
        extras = extras,
        qualifier = qualifier,
        scope = scope,
        parameters = parameters
    )
}
