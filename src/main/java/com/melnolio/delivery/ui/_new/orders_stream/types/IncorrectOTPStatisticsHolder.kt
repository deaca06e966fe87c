/*
 * Counts failed one-time-code confirmations per step, stores them as JSON in a string preference,
 * and turns every Nth failure into a warning exception. tryProceed runs calls one at a time under
 * a mutex and passes the action that step's failure record. On success it drops the record. On
 * CodeConfirmationHasFailedException it appends a timestamp and rethrows. Records with no
 * failures, or whose latest failure is over a day old, are pruned when the holder is built.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.melnolio.delivery.preferences.Preference
import com.melnolio.delivery.preferences.Preferences
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Condition
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.getId
import com.melnolio.delivery.util.gson.InstantTypeAdapter
import com.melnolio.repo.models.CodeConfirmationHasFailedException
import kotlinx.coroutines.sync.Mutex
import org.joda.time.Instant
import kotlin.math.absoluteValue
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * @param warningThreshold Number of failed attempts before warning user
 */
internal class IncorrectOTPStatisticsHolder(
  private val warningThreshold: Int,
  preferences: Preferences,
) {

  /**
   * Meta stores Instant values, so Gson needs this adapter both to read and to write them.
   */
  private val gson: Gson = GsonBuilder()
    .registerTypeAdapter(Instant::class.java, InstantTypeAdapter())
    .create()

  private val mutex = Mutex()

  private val metas: MutableMap<String, Meta> = mutableMapOf()
  private val otpStat: Preference<String> =
    preferences.getString(otpStatKey.key, otpStatKey.defaultValue)

  init {
    require(warningThreshold > 0)
    val metaJson = otpStat.get()
    // A null parse result leaves the map empty instead of failing construction.
    val readMetas = gson.fromJson(metaJson, object : TypeToken<Map<String, Meta>>() {})
    if (readMetas != null) {
      metas.putAll(readMetas)
    }
    cleanupMeta()
  }

  private fun saveMeta() {
    val json = gson.toJson(metas)
    otpStat.set(json)
  }

  private fun cleanupMeta() {
    // Persists only when something was actually removed, avoiding a write on every construction.
    val needsSave = metas.values.removeAll { meta ->
      meta.lastAttemptTime == null || meta.lastAttemptTime!!.plus(1.days.inWholeMilliseconds)
        .isBeforeNow
    }
    if (needsSave) {
      saveMeta()
    }
  }

  @Throws(IncorrectOTPWarningThresholdExceededException::class, CodeConfirmationHasFailedException::class)
  suspend fun <T> tryProceed(
    step: DomainStep,
    action: suspend (Meta) -> T,
  ): T {
    mutex.lock()
    // Steps without an OTP condition get a throwaway Meta, and nothing is recorded or saved for
    // them.
    if (step.base.conditions.none { it.kind == Condition.Kind.OtpConfirmation }) {
      try {
        return action(Meta())
      } finally {
        mutex.unlock()
      }
    }

    try {
      val id = step.getId()
      return try {
        val result = action(metas[id] ?: Meta())
        metas.remove(id)
        result
      } catch (e: CodeConfirmationHasFailedException) {
        metas.getOrPut(id) {
          Meta()
        }.addFailure(Instant.now())
        // With threshold 3, failures 3 and 6 throw the warning while 4 and 5 rethrow the original;
        // the count keeps growing, since records clear only on success or expiry.
        if (metas[id]!!.failCount % warningThreshold == 0) {
          throw IncorrectOTPWarningThresholdExceededException(e)
        }
        throw e
      }
    } finally {
      // Saving in finally persists both the removal on success and the new failure before the lock
      // is released.
      saveMeta()
      mutex.unlock()
    }
  }

  class Meta {
    @SerializedName("failures")
    private val failures: MutableList<Instant> = mutableListOf()

    val failCount get() = failures.size

    fun addFailure(time: Instant) {
      failures.add(time)
    }

    val lastAttemptTime get() = failures.maxOrNull()

    /**
     * Mean gap between consecutive failures in list order: failures at 0, 1000 and 3000 ms give
     * gaps 1000 and 2000, so 1500 ms.
     */
    val averageFailRate: Duration
      get() {
        return if (failures.size < 2) {
          Duration.ZERO
        } else {
          failures.asSequence()
            .zipWithNext { a, b ->
              (b.millis - a.millis).absoluteValue
            }
            .average()
            .toDuration(DurationUnit.MILLISECONDS)
        }
      }
  }
}
