/*
 * Renders one InfoRow per step attribute whose code maps to an additional-service icon. Attributes
 * without a known code are left out, so a step with no matching attribute shows nothing.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.melnolio.delivery.R
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Attribute
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

@Composable
fun AdditionalServicesInfoRow(
    step: DomainStep
) {
    for (attribute in step.base.attributes) {
        val iconRes = attribute.getAdditionalServiceIconResOrNull() ?: continue

        InfoRow(
            imagePainter = painterResource(iconRes),
            stringLocalized = attribute.text
        )
    }
}

@DrawableRes
private fun Attribute.getAdditionalServiceIconResOrNull(): Int? {
    // Only the exact code "leave_at_the_door" gets an icon; each other code returns null, which
    // the caller skips.
    return when (code) {
        "leave_at_the_door" -> R.drawable.ic_handless
        else -> null
    }
}
