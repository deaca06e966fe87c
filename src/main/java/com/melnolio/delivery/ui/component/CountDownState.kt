package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * remember keeps one CountDownState across recompositions of the caller.
 */
@Composable
fun rememberCountDownState(): CountDownState {
    return remember {
        CountDownState()
    }
}
