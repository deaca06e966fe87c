package com.melnolio.delivery.ui._new.extensions

// Marker for a setter callback that never produced a value.
internal object NoValue
