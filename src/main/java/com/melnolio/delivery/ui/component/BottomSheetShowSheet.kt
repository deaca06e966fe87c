/*
 * Suspends while the Material3 sheet state animates the bottom sheet to shown.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.melnolio.delivery.ui.component

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

internal suspend fun showBottomSheet(
    sheetState: SheetState,
) {
    sheetState.show()
}
