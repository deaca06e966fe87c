/*
 * Builds a UserIdRepository whose userId is mapped from the stored profile and shared lazily in a
 * private scope.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.preferences.mapStateIn

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

fun UserIdRepository(preferencesProvider: PreferencesProvider): UserIdRepository = object : UserIdRepository {
    private val scope = CoroutineScope(SupervisorJob())
    override val userId: StateFlow<String?>

    init {
        // An empty profile id becomes null, so callers never receive a blank id.
        userId = preferencesProvider.profile()
            .mapStateIn(scope, SharingStarted.Lazily) { it.id.ifEmpty { null } }
    }
}
