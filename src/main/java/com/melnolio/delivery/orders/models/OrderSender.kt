/*
 * Domain form of an order sender, where every field may be null.
 */
package com.melnolio.delivery.orders.models

data class OrderSender(val name: String?, val phones: List<String>?, val email: String?)
