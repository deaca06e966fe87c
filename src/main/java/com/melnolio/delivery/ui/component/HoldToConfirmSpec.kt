/*
 * Holds a localized title and an optional localized button label.
 */
package com.melnolio.delivery.ui.component

import com.melnolio.delivery.ui.text.LocalizedString

data class HoldToConfirmSpec(val title: LocalizedString, val buttonText: LocalizedString? = null)
