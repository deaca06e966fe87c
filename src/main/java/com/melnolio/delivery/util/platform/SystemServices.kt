/*
 * Looks up a system service by class, throwing IllegalArgumentException when none is returned.
 */
package com.melnolio.delivery.util.platform

import android.content.Context
import androidx.core.content.ContextCompat

inline fun <reified T : Any> Context.requireSystemService() =
  requireNotNull(ContextCompat.getSystemService(this, T::class.java))
