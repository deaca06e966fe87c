/*
 * Pairs a problem's name and display text with its code.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.ui.text.LocalizedString

data class Problem(val name: String, val text: LocalizedString, val code: String)
