/*
 * Holds the localized title of a terminal step's completion confirmation.
 */
package com.melnolio.delivery.orders.presentation.root

import com.melnolio.delivery.ui.text.LocalizedString

data class TerminalStepConfirmation(val title: LocalizedString)
