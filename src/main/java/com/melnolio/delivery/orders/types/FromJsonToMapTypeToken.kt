/*
 * Gson type token for deserializing a string-keyed map of failure Meta.
 */
package com.melnolio.delivery.orders.types

import com.google.gson.reflect.TypeToken

internal class FromJsonToMapTypeToken :
    TypeToken<Map<String, IncorrectOTPStatisticsHolder.Meta>>()
