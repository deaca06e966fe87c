/*
 * Exposes the current user id as a StateFlow, null when absent.
 */
package com.melnolio.delivery.data

import kotlinx.coroutines.flow.StateFlow

interface UserIdRepository {
    val userId: StateFlow<String?>
}
