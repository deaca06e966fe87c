/*
 * Builds a UserIdRepository whose userId StateFlow is mapped from the stored profile. An empty
 * profile id becomes null, so collectors never see an empty string. The flow is shared in a scope
 * owned by this object and starts lazily, on the first collection.
 */
package com.melnolio.repo

import com.melnolio.delivery.auth.UserIdRepository
import com.melnolio.delivery.preferences.mapStateIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

fun UserIdRepository(
    preferencesProvider: PreferencesProvider
): UserIdRepository {
    return object : UserIdRepository {

        /**
         * SupervisorJob keeps a failing child from cancelling this scope; nothing here cancels it,
         * so it lives as long as the object.
         */
        private val scope = CoroutineScope(SupervisorJob())

        override val userId: StateFlow<String?> = preferencesProvider.profile().mapStateIn(
            scope = scope,
            started = SharingStarted.Lazily
        ) { profile ->
            profile.id.takeIf { it.isNotEmpty() }
        }
    }
}
