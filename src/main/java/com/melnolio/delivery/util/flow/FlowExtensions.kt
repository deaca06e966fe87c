/*
 * Small flow operators that await the first non-null value, drop repeats, or stop after a match.
 */
package com.melnolio.delivery.util.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformWhile

suspend fun <T : Any> Flow<T?>.firstNotNull() = filterNotNull().first()

fun <T> Flow<T>.distinct(): Flow<T> = flow {
    // Every value is kept for the whole collection, so memory grows with the number of distinct
    // values.
    val past = mutableSetOf<T>()
    collect {
        if (past.add(it)) emit(it)
    }
}

/**
 * The first item per key wins. For example, keys 1, 2, 1 emit only the first two items.
 */
fun <T, K> Flow<T>.distinctBy(keySelector: (T) -> K): Flow<T> = flow {
    val set = mutableSetOf<K>()
    collect {
        val key = keySelector(it)
        if (set.add(key)) emit(it)
    }
}

// Emits values up to and including the first one that matches the predicate.
fun <T> Flow<T>.takeUntil(predicate: (T) -> Boolean): Flow<T> = transformWhile {
    emit(it)
    !predicate(it)
}
