/*
 * Displays a stopwatch row whose text and warning color come from a countdown ViewModel. The
 * ViewModel is resolved through Koin from the current ViewModelStoreOwner. The row collects the
 * ViewModel's two state flows, then hands it the deadline in an effect keyed on that deadline.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.melnolio.delivery.R
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.CountDownVM
import com.melnolio.delivery.ui.theme.NotificationError01
import org.joda.time.DateTime
import org.koin.androidx.compose.defaultExtras
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoinScope

@Composable
fun TimerInfoRow(
    deadlineTime: DateTime
) {
    // Composing this row outside any ViewModelStoreOwner throws at once instead of failing later
    // inside Koin.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val extras = defaultExtras(viewModelStoreOwner)
    val koinScope = getKoinScope()
    // A key derived from the deadline lets a row that re-enters composition reuse its countdown
    // ViewModel instead of creating another one
    val key = remember(deadlineTime) { "CountDownVM_${deadlineTime.millis}" }
    val countDownVM = koinViewModel<CountDownVM>(
        viewModelStoreOwner = viewModelStoreOwner,
        key = key,
        extras = extras,
        scope = koinScope
    )

    // Collecting as state makes each new emission recompose the row with fresh text and warning
    // status.
    val diffString = countDownVM.diffString.collectAsState()
    val isWarning = countDownVM.isWarning.collectAsState()

    InfoRow(
        backgroundPainter = painterResource(R.drawable.stopwatch),
        text = diffString.value,
        warningColor = if (isWarning.value) Color.NotificationError01 else null
    )


    // The effect runs after composition, so the first frame shows whatever diffString holds before
    // setDeadlineTime is called. It runs again only when deadlineTime changes.
    LaunchedEffect(deadlineTime) {
        countDownVM.setDeadlineTime(deadlineTime)
    }
}
