package com.melnolio.repo.models

/**
 * Способ доставки
 */
data class CourierDeliveryMethod(
    val id: Int,
    val title: String,
)
