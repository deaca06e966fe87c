/*
 * Supplies ProfileRepository as a no-argument function: every invoke looks it up in the Koin scope
 * of the given ComponentCallbacks, passing the stored qualifier and parameter factory, and keeps
 * no instance of its own.
 */
package com.melnolio.delivery.ui.wizard

import android.content.ComponentCallbacks
import com.melnolio.delivery.data.ProfileRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class InjectProfileRepository(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<Any?> {
    override fun invoke(): Any? =
        callbacks.getKoinScope().get(
            ProfileRepository::class,
            qualifier,
            parameters,
        )
}
