package com.melnolio.delivery

import android.content.pm.PackageParser
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The host's part that Robolectric's package parser leaves out from SDK 28 on: a device gives an
 * application (or component) without android:process the package's name as its process name. Without
 * it, WorkManager takes the app's process for a secondary one and never runs work itself.
 */
@Implements(PackageParser::class, isInAndroidSdk = false)
class DefaultProcessName {
    companion object {
        @JvmStatic
        @Implementation
        fun buildProcessName(
            pkg: String, defProc: String?, procSeq: CharSequence?, flags: Int,
            separateProcesses: Array<String>?, outError: Array<String>?,
        ): String? = Shadow.directlyOn<String?, PackageParser>(
            PackageParser::class.java, "buildProcessName",
            ClassParameter.from(String::class.java, pkg), ClassParameter.from(String::class.java, defProc),
            ClassParameter.from(CharSequence::class.java, procSeq), ClassParameter.from(Int::class.javaPrimitiveType, flags),
            ClassParameter.from(Array<String>::class.java, separateProcesses), ClassParameter.from(Array<String>::class.java, outError),
        ) ?: pkg
    }
}
