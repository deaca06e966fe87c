package com.melnolio.delivery.orders.models

/**
 * Base type of an order settings entry.
 */
open class Settings
