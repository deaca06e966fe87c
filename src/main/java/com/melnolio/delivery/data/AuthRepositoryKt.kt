package com.melnolio.delivery.data

import com.melnolio.delivery.util.flow.takeUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest

/**
 * Reads the current authorization state once, without waiting for it to change.
 */
fun AuthRepository.isAuthorized(): Boolean {
    return isAuthorized().value
}

suspend fun AuthRepository.awaitUnauthorizedState() =
    isAuthorized().first { !it }

/**
 * If the state of [AuthRepository] is [Authorized] when the function is called,
 * run block. Otherwise emit [UnauthorizedException] error
 */
suspend inline fun <T> AuthRepository.withAuthorizedState(
    crossinline block: suspend () -> T
): T = isAuthorized()
    .takeUntil { it.not() }
    .mapLatest {
        // mapLatest cancels a running block when a newer state arrives; first() returns the first
        // result.
        if (it) block() else throw UnauthorizedException()
    }
    .first()
