/*
 * Renders an InfoRow for each step attribute whose code has an icon, in attribute order; other
 * attributes are skipped, so nothing shows when none match.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.melnolio.delivery.orders.models.steps.Attribute
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.ui.R

@Composable
fun AdditionalServicesInfoRow(
    step: DomainStep
) {

    step.base.attributes.forEach { attribute ->
        iconForAttribute(attribute)?.let { icon ->
            InfoRow(
                icon = painterResource(icon),
                text = attribute.name
            )
        }
    }
}


/**
 * Only leave_at_the_door maps to a drawable; every other code returns null.
 */
private fun iconForAttribute(attribute: Attribute): Int? = when (attribute.code) {
    "leave_at_the_door" -> R.drawable.ic_handless
    else -> null
}
