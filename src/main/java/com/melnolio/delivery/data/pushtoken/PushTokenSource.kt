/*
 * Supplies a push token, its type, and a way to delete it.
 */
package com.melnolio.delivery.data.pushtoken

import com.melnolio.delivery.data.PushTokenType

interface PushTokenSource {
    val pushTokenType: PushTokenType
    suspend fun getToken(): String
    fun deleteToken()
}
