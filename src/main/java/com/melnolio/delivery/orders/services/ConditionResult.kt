/*
 * Marker interface with no members, so any type can implement it.
 */
package com.melnolio.delivery.orders.services

interface ConditionResult
