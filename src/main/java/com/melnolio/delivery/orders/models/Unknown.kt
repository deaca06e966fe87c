/*
 * Settings variant with no data. As a Kotlin object, every use shares one instance.
 */
package com.melnolio.delivery.orders.models

object Unknown : Settings()
