/*
 * Shows a customer comment with a comment icon, trimmed of surrounding whitespace, and skips null
 * or blank comments entirely.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.melnolio.delivery.R

@Composable
fun CustomerCommentInfoRow(
    comment: String?,
) {
    if (comment.isNullOrBlank()) return

    InfoRow(
        icon = painterResource(R.drawable.ic_comment),
        text = comment.trim(),
    )
}
