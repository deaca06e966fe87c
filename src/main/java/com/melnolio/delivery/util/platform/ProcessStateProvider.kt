/*
 * Publishes, as a StateFlow, whether the whole app process is resumed, with a plain read and a
 * suspending wait for the foreground. The factory seeds the flow from the process lifecycle's
 * current state, then a lifecycle observer sets it true on each resume and false on each pause.
 */
package com.melnolio.delivery.util.platform

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Отражает события ON_RESUME и ON_PAUSE жизненного цикла всего процесса
 */
interface ProcessStateProvider {
  val isForeground: StateFlow<Boolean>
}

val ProcessStateProvider.isForeground: Boolean
  inline get() = isForeground.value

suspend fun ProcessStateProvider.awaitForegroundState() {
  // Returns as soon as the flow holds true, at once if the process is already in the foreground.
  isForeground.first { it }
}

/**
 * Call on the main thread, since lifecycle observers can only be added there.
 */
fun ProcessStateProvider(): ProcessStateProvider = object : ProcessStateProvider {
  override val isForeground = ProcessLifecycleOwner.get().lifecycle.run {
    MutableStateFlow(currentState.isAtLeast(Lifecycle.State.RESUMED)).also { stateFlow ->
      addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
          stateFlow.value = true
        }

        override fun onPause(owner: LifecycleOwner) {
          stateFlow.value = false
        }
      })
    }
  }
}
