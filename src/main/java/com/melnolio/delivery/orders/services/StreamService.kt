/*
 * Exposes the latest stream chunk as state, a flow telling whether work is pending, and a reset.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.orders.models.orders_stream.StreamChunk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface StreamService {
    val stream: StateFlow<StreamChunk>

    fun isPending(): Flow<Boolean>

    fun reset()
}
