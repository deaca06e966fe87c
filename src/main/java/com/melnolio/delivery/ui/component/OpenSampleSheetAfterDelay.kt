/*
 * Opens the bottom sheet at once, then sets the sample id one second later, unless cancelled
 * during the delay.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.MutableState

internal suspend fun openSampleSheetAfterDelay(
    bottomSheet: MutableState<Boolean>,
    id: MutableState<String?>
) {

    bottomSheet.value = true
    kotlinx.coroutines.delay(1000)
    setNavigationLinkSampleId(id, "Foobar\n\n\n\n\tYeee!")
}
