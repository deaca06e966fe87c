/*
 * Contract for fetching the supervisor's phone number from a suspending call.
 */
package com.melnolio.delivery.data

interface SupervisorRepository {
    suspend fun getSupervisorPhone(): String
}
