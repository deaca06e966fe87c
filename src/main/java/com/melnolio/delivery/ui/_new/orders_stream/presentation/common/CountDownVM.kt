/*
 * Turns a settable deadline into countdown state for the UI. Each tick from EverySecondPublisher
 * is combined with the latest non-null deadline to get whole seconds left. One shared stream feeds
 * four collectors: text, absolute short text, late flag and warning flag. Until a deadline is set,
 * these keep their initial empty string and false.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.types.EverySecondPublisher
import com.melnolio.delivery.utils.formatSeconds
import kotlin.math.absoluteValue
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CountDownVM : ViewModel(), KoinComponent {
    private val _deadlineTime = MutableStateFlow<DateTime?>(null)

    /**
     * Resolved from Koin on each access, so it is looked up every time a late label is built.
     */
    private val context: Context
        get() = get<Context>()

    var deadlineTime: DateTime?
        get() = _deadlineTime.value
        set(value) {
            // Assigning null does not clear the countdown, because filterNotNull drops it and
            // combine keeps the previous deadline.
            _deadlineTime.value = value
        }

    private val _diffString = MutableStateFlow("")
    val diffString: StateFlow<String>
        get() = _diffString.asStateFlow()

    private val _shortDiffString = MutableStateFlow("")
    val shortDiffString: StateFlow<String>
        get() = _shortDiffString.asStateFlow()

    private val _isLate = MutableStateFlow(false)
    val isLate: StateFlow<Boolean>
        get() = _isLate.asStateFlow()

    private val _isWarning = MutableStateFlow(false)
    val isWarning: StateFlow<Boolean>
        get() = _isWarning.asStateFlow()

    init {
        val diffFlow = combine(
            EverySecondPublisher.ticks, _deadlineTime.filterNotNull()
        ) { currentTime, deadlineDate ->
            val diff = deadlineDate.millis - currentTime.millis
            // Long division truncates toward zero, so 1500 ms gives 1 and -999 ms gives 0, which
            // is not yet late.
            return@combine diff / 1000
        }.shareIn(viewModelScope, SharingStarted.Lazily)

        viewModelScope.launch {
            // A negative count is shown as a positive duration inside the late template, so -90
            // formats 90.
            diffFlow.map { seconds ->
                if (seconds < 0) context
                    .getString(R.string.late_by_string, (seconds * -1).formatSeconds())
                else seconds.formatSeconds()
            }.collect(_diffString)
        }

        viewModelScope.launch {
            diffFlow.map { seconds ->
                seconds < 0
            }.collect(_isLate)

        }

        viewModelScope.launch {
            diffFlow.map { it.absoluteValue.formatSeconds() }.collect(_shortDiffString)
        }
        viewModelScope.launch {
            // Negative values also pass, so the warning stays on once late; 299 is true and 300 is
            // false.
            diffFlow.map { seconds ->
                seconds < 5.minutes.inWholeSeconds
            }.collect(_isWarning)
        }
    }
}
