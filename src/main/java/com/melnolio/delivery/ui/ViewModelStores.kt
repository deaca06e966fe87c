/*
 * Holds one ViewModelStore per app state class inside a ViewModel, letting callers drop other
 * states' view models when the state changes.
 */
package com.melnolio.delivery.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

class ViewModelStores : ViewModel() {

    /**
     * Loading has no store; all Moderation instances share one, keyed by class.
     */
    private val map = createStores(
        AppState.Auth::class,
        AppState.Working::class,
        AppState.Moderation::class,
    )

    fun get(appStateClass: KClass<out AppState>): ViewModelStore {
        // Throws NoSuchElementException for Loading.
        return map.getValue(appStateClass)
    }

    /**
     * Passing Working clears the Auth and Moderation stores.
     */
    fun clearAllExcept(appStateClass: KClass<out AppState>) {
        map
            .filter { (key, _) -> key != appStateClass }
            .forEach { (_, value) ->
                value.clear()
            }
    }

    override fun onCleared() {
        super.onCleared()

        map.forEach { (_, store) -> store.clear() }
    }

    private fun createStores(
        vararg stateClasses: KClass<out AppState>,
    ): Map<KClass<out AppState>, ViewModelStore> {
        return buildMap {
            stateClasses.forEach { stateClass ->
                put(stateClass, ViewModelStore())
            }
        }
    }
}
