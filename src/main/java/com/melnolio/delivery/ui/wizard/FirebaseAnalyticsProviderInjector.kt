/*
 * Resolves a FirebaseAnalyticsProvider from the Koin scope of the given component each time it is
 * invoked, passing the optional qualifier and parameter factory through.
 */
package com.melnolio.delivery.ui.wizard

import android.content.ComponentCallbacks
import com.melnolio.delivery.services.analytics.FirebaseAnalyticsProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class FirebaseAnalyticsProviderInjector(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> FirebaseAnalyticsProvider {
    /**
     * Nothing is cached here, so every call repeats the Koin lookup.
     */
    override operator fun invoke(): FirebaseAnalyticsProvider =
        componentCallbacks.getKoinScope().get(FirebaseAnalyticsProvider::class, qualifier, parameters)
}
