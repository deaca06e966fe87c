package com.melnolio.delivery.orders.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Collects values from this [MutableStateFlow<T>] and represents the latest value via a
 * [MutableState] whose writes are passed back to this [MutableStateFlow].
 */
@Composable
fun <T> MutableStateFlow<T>.collectAsMutableState(context: CoroutineContext = EmptyCoroutineContext): MutableState<T> =
    collectAsState(context).let { jetPackState ->
        remember(this) { { t: T -> value = t } }.let { setValue ->
            // reads come from the collected state, writes go to the flow
            MutableStateAdapter(jetPackState, setValue)
        }
    }
