/*
 * A process-wide event bus keyed by event class. Each class lazily gets one shared flow; listen
 * returns it read-only, and broadcast emits into it from a new coroutine on the default
 * dispatcher. The flow has no replay or buffer, so events sent while nobody collects are dropped.
 */
package com.melnolio.delivery.util.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

private object Broadcaster : CoroutineScope by CoroutineScope(Dispatchers.Default) {

    private val subscriptions = mutableMapOf<KClass<*>, MutableSharedFlow<out Broadcastable>>()

    fun <T : Broadcastable> flow(clazz: KClass<T>): Flow<T> {
        return getFlow(clazz).asSharedFlow()
    }

    fun <T : Broadcastable> emit(clazz: KClass<T>, value: T) {
        // Launching keeps broadcast non-suspending, but separate broadcasts run independently, so
        // their delivery order is not guaranteed.
        launch {
            getFlow(clazz).emit(value)
        }
    }

    /**
     * Synchronized so that concurrent first calls for one class cannot create two separate flows.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    private fun <T : Broadcastable> getFlow(clazz: KClass<T>): MutableSharedFlow<T> {
        val flow = subscriptions[clazz] as MutableSharedFlow<T>?
        if (flow != null) return flow
        return MutableSharedFlow<T>().also { subscriptions[clazz] = it }
    }
}

inline fun <reified T : Broadcastable> T.broadcast() {
    broadcast(T::class)
}

fun <T : Broadcastable> T.broadcast(clazz: KClass<T>) {
    Broadcaster.emit(clazz, this)
}

fun <T : Broadcastable> KClass<T>.listen(): Flow<T> {
    return Broadcaster.flow(this)
}
