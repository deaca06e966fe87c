/*
 * Pairs a domain step with a prompt string, typed by step subtype.
 */
package com.melnolio.delivery.orders.types

import com.melnolio.delivery.orders.models.steps.DomainStep

data class PhotoPrompt<T : DomainStep>(
    val step: T,
    val prompt: String
)
