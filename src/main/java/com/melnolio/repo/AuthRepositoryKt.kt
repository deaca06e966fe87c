/*
 * Extension helpers over the repository's authorization flow. They read the current value, suspend
 * until it becomes false, or run a block only while authorized.
 */
@file:JvmName("AuthRepositoryKt")

package com.melnolio.repo

import com.melnolio.delivery.util.flow.takeUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest

val AuthRepository.isAuthorized
    get() = isAuthorized().value

suspend fun AuthRepository.awaitUnauthorizedState() =
    isAuthorized().first { !it }

@Throws(UnauthorizedException::class)
suspend fun <T> AuthRepository.withAuthorizedState(block: suspend () -> T): T =
    isAuthorized().takeUntil { it.not() }.mapLatest { isAuthorized ->
        if (isAuthorized) {
            block()
        } else {
            throw UnauthorizedException()
        }
    }.first()
