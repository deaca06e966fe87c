/*
 * Shared interaction source that discards every interaction, so anything observing it never sees
 * presses or hovers.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal object NoRippleInteractionSource : MutableInteractionSource {
    override val interactions: Flow<Interaction> = emptyFlow()

    override suspend fun emit(interaction: Interaction) {}

    /**
     * Reports success so emitters treat the interaction as delivered.
     */
    override fun tryEmit(interaction: Interaction): Boolean {
        return true
    }
}
