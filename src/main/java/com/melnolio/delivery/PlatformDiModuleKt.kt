/*
 * Defines a Koin module that binds PushTokenSource to a single FCMPushTokenSource and includes
 * googleLocationModule.
 */
package com.melnolio.delivery

import com.melnolio.delivery.location.gms.googleLocationModule
import com.melnolio.delivery.services.pushNotifications.pushtokensources.FCMPushTokenSource
import com.melnolio.repo.pushtoken.PushTokenSource
import org.koin.dsl.module

internal val platformModule = module {
    single<PushTokenSource> { FCMPushTokenSource() }

    includes(googleLocationModule)
}
