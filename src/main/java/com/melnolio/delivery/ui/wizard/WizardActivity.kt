package com.melnolio.delivery.ui.wizard

import com.melnolio.delivery.remoteconfig.RemoteKey

// Ключи remote config с минимальным кодом версии: жёсткий и мягкий порог.
private val ANDROID_MIN_VERSION_CODE = RemoteKey("android_min_version_code", Int::class)
/**
 * Both names must match the remote config entries exactly; both are typed as Int.
 */
private val ANDROID_MIN_VERSION_CODE_SOFT = RemoteKey("android_min_version_code_soft", Int::class)
