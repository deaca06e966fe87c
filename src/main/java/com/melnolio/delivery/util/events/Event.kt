/*
 * Marker type for everything that can be posted on the event bus.
 */
package com.melnolio.delivery.util.events

interface Event
