/*
 * Immutable menu UI values whose defaults give an empty status, hidden items, empty button text
 * and no button action.
 */
package com.melnolio.delivery.ui.home

import androidx.compose.ui.text.AnnotatedString

import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.emptyAnnotatedString

internal data class MenuState(
    val nextShiftStatus: AnnotatedString = emptyAnnotatedString(),
    val showItems: Boolean = false,
    val buttonText: LocalizedString = LocalizedString.empty(),
    val buttonAction: ButtonAction = ButtonAction.NONE
)
