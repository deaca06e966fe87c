package com.melnolio.delivery.data

import com.melnolio.delivery.util.flow.takeUntil

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

/** Returns current value of [UserIdRepository.userId]. */
fun UserIdRepository.userIdOrNull(): String? = userId.value

/** Returns current value of [UserIdRepository.userId], throws [IllegalArgumentException] if null. */
fun UserIdRepository.requireUserId(): String = requireNotNull(userId.value)

/**
 * Performs the [block] with user id. Unlike other functions handles the case of user id change.
 * @throws NoUserIdException
 */
suspend inline fun <T> UserIdRepository.withUserId(
    crossinline block: suspend (userId: String) -> T,
): T {
    // Set once the first non-null id is taken, so any later id, even a changed one, maps to null.
    val consumed = AtomicBoolean()
    // If the id changes while block runs, mapLatest cancels it; first() returns the block's
    // result.
    return userId
        // only the first non-null id passes, any later emission becomes null
        .map { if (it != null && consumed.compareAndSet(false, true)) it else null }
        .takeUntil { it == null }
        .mapLatest { block(it ?: throw NoUserIdException()) }
        .first()
}
