/*
 * Resolves one system bar's colour and content style from requests that callers register under
 * string keys with a priority. Each change replaces an immutable map inside a MutableStateFlow,
 * and appearance recomputes the winning Appearance from that map's values. A minimum-priority
 * baseline entry under INITIAL_STATE_KEY is added at construction and by every reset, giving
 * selection a fallback colour.
 */
package com.melnolio.delivery.ui.state

import androidx.compose.ui.graphics.Color
import com.melnolio.delivery.util.flow.mapStateIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class SystemBar internal constructor(
    scope: CoroutineScope
) {
    data class Appearance(
        val color: Color = Color.White,
        val contentStyle: ContentStyle = ContentStyle.AUTO
    )

    private data class AppearanceWithPriority(
        val appearance: Appearance,
        val priority: Priority
    )

    enum class ContentStyle {
        LIGHT, DARK, AUTO
    }

    enum class Priority {
        MIN, LOW, NORMAL, HIGH, MAX
    }

    /**
     * Starts with a transparent, DARK-style baseline until resetAppearance replaces it.
     */
    private val _appearance: MutableStateFlow<Map<String, AppearanceWithPriority>> =
            MutableStateFlow(initialState(Color.Transparent, ContentStyle.DARK))

    val appearance: StateFlow<Appearance> = _appearance.mapStateIn(scope, SharingStarted.Eagerly) {
        selectAppearance(it.values)
    }

    fun resetAppearance(color: Color, contentStyle: ContentStyle) {
        // Replaces the whole map, discarding every keyed request along with the old baseline.
        _appearance.value = initialState(color, contentStyle)
    }

    fun updateAppearance(key: String, color: Color, contentStyle: ContentStyle, priority: Priority) {
        val value = AppearanceWithPriority(Appearance(color, contentStyle), priority)
        // Reusing a key overwrites its earlier request, and update retries the lambda if the map
        // changed concurrently.
        _appearance.update { source -> source + (key to value) }
    }

    fun dropAppearance(key: String) {
        _appearance.update { source -> source - key }
    }

    // The highest priority decides the content style; the colour is the first specified one by priority.
    private fun selectAppearance(variants: Collection<AppearanceWithPriority>): Appearance {
        // Enum order puts MAX first, and the stable sort keeps map order among equal priorities.
        // Example: baseline (Transparent, DARK, MIN) plus (Unspecified, LIGHT, HIGH) gives
        // Transparent with LIGHT.
        val sortedByPriority = variants.sortedByDescending { it.priority }
        return variants.singleOrNull()?.appearance ?: Appearance(
            sortedByPriority.firstNotNullOf {
                if (it.appearance.color != Color.Unspecified) it.appearance.color else null
            },
            sortedByPriority.first().appearance.contentStyle
        )
    }

    private fun initialState(
        color: Color, contentStyle: ContentStyle = ContentStyle.AUTO
    ) = mapOf(
        INITIAL_STATE_KEY to AppearanceWithPriority(
            Appearance(color, contentStyle), Priority.MIN
        )
    )
}
