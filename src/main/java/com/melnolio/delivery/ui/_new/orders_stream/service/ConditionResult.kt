/*
 * Marker interface with no members; StreamController.commit takes a list of these.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

interface ConditionResult
