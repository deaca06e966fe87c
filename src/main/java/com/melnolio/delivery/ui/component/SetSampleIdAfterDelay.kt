/*
 * Sets the sample id first, then opens the bottom sheet one second later, the reverse order of
 * openSampleSheetAfterDelay.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.MutableState

internal suspend fun setSampleIdAfterDelay(
    bottomSheet: MutableState<Boolean>,
    id: MutableState<String?>
) {

    setNavigationLinkSampleId(id, "Yobobob\n\n\n\nYooo!")
    kotlinx.coroutines.delay(1000)
    bottomSheet.value = true
}
