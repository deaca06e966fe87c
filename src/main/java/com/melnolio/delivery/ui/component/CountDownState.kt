/*
 * Turns a deadline into countdown state that the UI can observe. Calling launch stores the
 * deadline, combines it with a once-per-second tick flow into whole seconds remaining, and shares
 * that one stream among four collectors. Those collectors publish the formatted text and the late
 * and warning flags. The public flows hold their initial empty or false values until launch is
 * running.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.delivery.util.flow.EverySecondPublisher
import com.melnolio.delivery.util.format.formatSeconds
import kotlin.math.abs
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import org.joda.time.DateTime

@Composable
fun rememberCountDownState(): CountDownState {
    return remember {
        CountDownState()
    }
}

class CountDownState {
    private val _deadlineTime = MutableStateFlow<DateTime?>(null)
    private val _isWarning = MutableStateFlow(false)
    private val _isLate = MutableStateFlow(false)
    private val _diffString = MutableStateFlow(LocalizedString.empty())
    private val _shortDiffString = MutableStateFlow("")

    val isWarning: StateFlow<Boolean> = _isWarning.asStateFlow()

    val isLate: StateFlow<Boolean> = _isLate.asStateFlow()

    val diffString: StateFlow<LocalizedString> = _diffString.asStateFlow()

    val shortDiffString: StateFlow<String> = _shortDiffString.asStateFlow()


    /**
     * Because coroutineScope waits for all of its children, this call suspends for as long as the
     * collectors run; the Job it returns is the one from the last launch, the isWarning collector.
     */
    suspend fun launch(deadlineTime: DateTime): Job = coroutineScope {
        _deadlineTime.value = deadlineTime

        // With SharingStarted.Lazily, the combined upstream starts once, on the first subscriber,
        // so the four collectors below share a single tick subscription.
        val ticks = EverySecondPublisher.ticks
        // Drops the initial null so combine waits for a real deadline before emitting.
        val deadlineTimes = _deadlineTime.mapNotNull { it }

        // Seconds left until the deadline; negative once it has passed
        val diff = ticks.combine(deadlineTimes) { now, deadline ->
            (deadline.millis - now.millis) / 1_000
        }.shareIn(this, SharingStarted.Lazily)

        launch {
            // The division truncates toward zero, so diffSec turns negative only once a full
            // second has passed the deadline; -999 ms still gives 0 and shows the plain countdown.
            diff.map { diffSec ->
                if (diffSec < 0) {
                    // In the late case the seconds are negated before formatting, so -75 becomes
                    // 75 inside the late_by_string resource.
                    LocalizedString.resource(
                        R.string.late_by_string,
                        (diffSec * -1).formatSeconds()
                    )
                } else {
                    diffSec.formatSeconds().toLocalizedString()
                }
            }.collect(_diffString)
        }

        launch {
            diff.map { diffSec -> diffSec < 0 }
                .collect(_isLate)
        }

        launch {
            // Because of abs, this string is the same for time left and time overdue; callers need
            // isLate to tell the two apart.
            diff.map { diffSec -> abs(diffSec).formatSeconds() }
                .collect(_shortDiffString)
        }

        launch {
            // Five minutes is 300 seconds, so the flag turns on at 299 seconds left and stays on
            // after the deadline, because negative values are also below 300.
            diff.map { diffSec -> diffSec < 5.minutes.inWholeSeconds }
                .collect(_isWarning)
        }
    }
}
