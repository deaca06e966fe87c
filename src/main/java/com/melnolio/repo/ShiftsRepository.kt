/*
 * Declares a suspending lookup that yields supervisor data as one string.
 */
package com.melnolio.repo

interface ShiftsRepository {

    suspend fun supervisor(): String
}
