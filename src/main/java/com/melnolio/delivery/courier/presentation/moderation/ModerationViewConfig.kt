/*
 * Bundles a background colour, a plain text and a styled text for one view.
 */
package com.melnolio.delivery.courier.presentation.moderation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString

data class ModerationViewConfig(
    val backgroundColor: Color,
    val firstText: String,
    val secondText: AnnotatedString
)
