/*
 * Exposes a StateFlow to Compose as State of a transformed value, rerunning the transform on each
 * emission.
 */
package com.melnolio.delivery.ui.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * Seeding with transform(value) lets the first composition show the mapped current value.
 */
@Composable
fun <T, R> StateFlow<T>.mapAsState(
    context: CoroutineContext = EmptyCoroutineContext,
    transform: (T) -> R
): State<R> = map(transform).collectAsState(transform(value), context)
