package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.melnolio.delivery.ui.R

@Composable
fun CustomerCommentInfoRow(
    step: String?,
) {
    // Null or whitespace-only comments draw nothing; otherwise surrounding whitespace is trimmed.
    if (step.isNullOrBlank()) {
        return
    }
    InfoRow(
        icon = painterResource(R.drawable.ic_comment),
        text = step.trim()
    )
}
