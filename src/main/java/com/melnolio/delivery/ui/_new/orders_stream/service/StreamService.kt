/*
 * Exposes the current orders stream chunk, a pending flag, and a way to reset the stream.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.StreamChunk
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface StreamService {
    val stream: StateFlow<StreamChunk>
    val isPending: Flow<Boolean>
    fun reset()
}
