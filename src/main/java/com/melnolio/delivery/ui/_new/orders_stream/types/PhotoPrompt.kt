/*
 * Pairs a domain step with the text of a photo prompt for it.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

data class PhotoPrompt<T : DomainStep>(
    val step: T,
    val prompt: String,
)
