/*
 * Reads the device's ANDROID_ID string from secure system settings through the context's content
 * resolver.
 */
package com.melnolio.delivery.data

import android.content.Context
import android.provider.Settings

class DeviceIdRepositoryImpl(
    private val ctx: Context
) : DeviceIdRepository {
    override fun read(): String =
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)

}
