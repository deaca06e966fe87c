/*
 * Exposes a MutableStateFlow to Compose as MutableState: reads come from collectAsState in the
 * given context, and writes go back to the flow's value.
 */
package com.melnolio.delivery.ui._new.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@Composable
fun <T> MutableStateFlow<T>.collectAsMutableState(context: CoroutineContext = EmptyCoroutineContext): MutableState<T> =
    MutableStateAdapter(collectAsState(context)) { this.value = it }
