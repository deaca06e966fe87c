/*
 * Preference key under which the failure statistics JSON is stored.
 */
@file:JvmName("IncorrectOTPStatisticsHolderKt")

package com.melnolio.delivery.orders.types

import com.melnolio.delivery.preferences.StringPreferenceKey

internal val otpStatKey = StringPreferenceKey("otpStat")
