/*
 * Reruns a block until it succeeds, waiting between failures while a predicate accepts the error.
 * Each failure first checks for cancellation, then either sleeps for the next delay or rethrows.
 */
package com.melnolio.delivery.util.retry

import kotlin.coroutines.coroutineContext
import kotlin.sequences.sequence
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

class Retryer(
  val delays: Delays = Delays.default(),
  val retryWhen: (Throwable) -> Boolean = { true }
) {
  companion object {
    suspend inline fun <T> retry(retryer: Retryer = Retryer(), block: () -> T): T {
      while (true) {
        try {
          return block()
        } catch (e: Throwable) {
          // Throws CancellationException if the calling coroutine was cancelled, so a cancelled
          // call is not retried.
          coroutineContext.ensureActive()

          if (retryer.retryWhen(e)) delay(retryer.delays.next())
          else throw e
        }
      }
    }
  }

  interface Delays {
    fun next(): Duration

    companion object {
      /**
       * Yields 10, 20 and 30 seconds, then one minute for every later retry.
       */
      private val defaultDelays = sequence {
        (0 until 3).forEach { index ->
          yield((10 * (index + 1)).toDuration(DurationUnit.SECONDS))
        }

        while (true) {
          yield(1.toDuration(DurationUnit.MINUTES))
        }
      }

      fun default(): Delays = object : Delays {
        // Each default() call gets its own iterator, so every new Retryer starts again at 10
        // seconds.
        private val delays = defaultDelays.iterator()

        override fun next() = delays.next()
      }
    }
  }
}
