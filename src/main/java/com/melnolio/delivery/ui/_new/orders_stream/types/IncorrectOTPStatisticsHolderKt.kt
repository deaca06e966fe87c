/*
 * Preference key under which the per-step OTP failure records are kept as JSON.
 */
@file:JvmName("IncorrectOTPStatisticsHolderKt")

package com.melnolio.delivery.ui._new.orders_stream.types

import com.melnolio.delivery.preferences.StringPreferenceKey

internal val otpStatKey = StringPreferenceKey("otpStat")
