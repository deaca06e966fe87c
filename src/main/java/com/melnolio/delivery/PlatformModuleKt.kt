/*
 * Koin module that binds PushTokenSource to one shared FcmPushTokenSource and pulls in the Google
 * location module's definitions.
 */
@file:JvmName("PlatformModuleKt")

package com.melnolio.delivery

import com.melnolio.delivery.data.pushtoken.PushTokenSource
import com.melnolio.delivery.location.gms.googleLocationModule
import com.melnolio.delivery.services.push.FcmPushTokenSource
import org.koin.dsl.module

val platformModule = module {
    single<PushTokenSource> {
        FcmPushTokenSource()
    }

    includes(googleLocationModule)
}
