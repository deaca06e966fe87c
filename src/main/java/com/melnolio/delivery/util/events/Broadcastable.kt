/*
 * Marker type for values that may be sent through the event broadcaster.
 */
package com.melnolio.delivery.util.events

interface Broadcastable
