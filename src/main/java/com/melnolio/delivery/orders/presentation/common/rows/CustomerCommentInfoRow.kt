/*
 * Shows the customer comment, trimmed, beside the comment icon; a null, empty or whitespace-only
 * comment renders nothing.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.melnolio.delivery.ui.R

@Composable
fun CustomerCommentInfoRow(
    comment: String?,
) {
    if (comment.isNullOrBlank()) {
        return
    }
    InfoRow(
        icon = painterResource(R.drawable.ic_comment),
        text = comment.trim()
    )
}
