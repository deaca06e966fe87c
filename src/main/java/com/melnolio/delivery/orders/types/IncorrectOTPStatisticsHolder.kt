/*
 * Tracks failed OTP confirmations per step in a JSON string preference. Construction loads and
 * prunes the stored map. tryProceed then runs each action under a mutex, clears a step's record on
 * success, records and escalates failures, and saves after every call.
 */
package com.melnolio.delivery.orders.types

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.orders.models.CodeConfirmationHasFailedException
import com.melnolio.delivery.orders.models.steps.Condition
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.id
import com.melnolio.delivery.preferences.Preferences
import com.melnolio.delivery.util.gson.InstantTypeAdapter
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.joda.time.Instant
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class IncorrectOTPStatisticsHolder(
    private val warningThreshold: Int,
    preferences: Preferences,
) {
    class Meta {
        @SerializedName("failures")
        private val failures: MutableList<Instant> = mutableListOf()

        val failCount get() = failures.size
        val lastAttemptTime get() = failures.maxOrNull()

        /**
         * This is the mean gap between consecutive failures in stored order. For example, failures
         * at 0, 1000 and 3000 ms give gaps of 1000 and 2000, so 1500 ms. Fewer than two failures
         * yield zero.
         */
        val averageFailRate: Duration
            get() = if (failures.size < 2)
                Duration.ZERO
            else {
                failures
                    .asSequence()
                    .zipWithNext { a, b -> abs(b.millis - a.millis) }
                    .average()
                    .toDuration(DurationUnit.MILLISECONDS)
            }


        fun addFailure(time: Instant) {
            failures.add(time)
        }
    }

    private val gson = GsonBuilder()
        .registerTypeAdapter(
            Instant::class.java,
            InstantTypeAdapter()
        )
        .create()
    private val otpStat = preferences.getString(otpStatKey.key, otpStatKey.defaultValue)
    private val mutex = Mutex()
    private val metas = mutableMapOf<String, Meta>()

    init {
        // A zero threshold would make the modulo check in tryProceed divide by zero.
        require(warningThreshold > 0)

        gson.fromJson<Map<String, Meta>>(otpStat.get(), FromJsonToMapTypeToken())
            ?.let { metas.putAll(it) }

        cleanupMeta()
    }

    private fun saveMeta() {
        otpStat.set(gson.toJson(metas))
    }

    // Drops entries whose last failure is older than a day
    private fun cleanupMeta() {
        if (
            metas.values.removeAll {
                // Entries with no failures have a null time, so they are removed as well.
                it.lastAttemptTime?.plus(1.days.inWholeMilliseconds)?.isBeforeNow ?: true
            }
        ) {
            // Persists only when something was actually removed.
            saveMeta()
        }
    }

    @Throws(CodeConfirmationHasFailedException::class, IncorrectOTPWarningThresholdExceededException::class)
    suspend fun <T> tryProceed(step: DomainStep, action: suspend (Meta) -> T): T {
        mutex.withLock {
            // Steps without an OTP condition get a throwaway Meta and leave no record.
            if (step.base.conditions.none { it.kind == Condition.Kind.OtpConfirmation }) {
                return action(Meta())
            }
            val key = step.id
            return try {
                // Reads without inserting, so success on the first try leaves no entry.
                val meta =  metas[key] ?: Meta()
                val result = action(meta)
                metas.remove(key)
                result
            } catch (e: CodeConfirmationHasFailedException) {
                val meta =  metas.getOrPut(key) { Meta() }
                meta.addFailure(Instant.now())
                // With a threshold of 3, failures 3, 6 and 9 throw the wrapped warning exception,
                // while the others rethrow the original.
                if (meta.failCount % warningThreshold == 0) {
                    throw IncorrectOTPWarningThresholdExceededException(e)
                } else {
                    throw e
                }
            } finally {
                // Runs after success, after a counted failure or after any other exception,
                // keeping the preference in step with metas.
                saveMeta()
            }
        }
    }
}
