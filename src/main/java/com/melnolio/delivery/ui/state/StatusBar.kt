/*
 * Keeps a map of status bar appearance requests, each under a string key with a priority, and
 * exposes one merged appearance that mapStateIn derives from it in an eagerly started scope.
 * updateAppearance adds or replaces an entry, dropAppearance removes one, and resetAppearance
 * replaces the whole map with only the base entry. The merge takes the content style from the
 * highest-priority entry and the color from the highest-priority entry whose color is specified.
 */
package com.melnolio.delivery.ui.state

import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import com.melnolio.delivery.util.flow.mapStateIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

object StatusBar {

  /**
   * Key of the base entry; updating or dropping this same key replaces or removes the base entry.
   */
  private const val INITIAL_STATE_KEY = ""

  private val scope = CoroutineScope(SupervisorJob())
  private val _appearance = MutableStateFlow(
    value = initialState(Color.White)
  )
  val appearance: StateFlow<Appearance> = _appearance.mapStateIn(
    scope = scope,
    started = SharingStarted.Eagerly,
  ) { it.values.selectAppearance() }


  fun resetAppearance(@ColorInt color: Int) {
    // Discards every keyed entry, not only the base one.
    _appearance.value = initialState(Color(color))
  }

  fun updateAppearance(
    key: String,
    color: Color,
    contentStyle: ContentStyle,
    priority: Priority
  ) {
    val newAppearance = Appearance(color, contentStyle)
    val variant = key to AppearanceWithPriority(newAppearance, priority)
    // Map addition replaces any entry under the same key, so each key holds at most one request.
    _appearance.update { it + variant }
  }

  fun dropAppearance(
    key: String,
  ) {
    _appearance.update { appearances ->
      appearances - key
    }
  }

  // region [Appearance Priority implementation]
  data class Appearance(
    val color: Color = Color.White,
    val contentStyle: ContentStyle = ContentStyle.AUTO,
  )

  private data class AppearanceWithPriority(
    val appearance: Appearance,
    val priority: Priority,
  )

  enum class ContentStyle { LIGHT, DARK, AUTO }

  enum class Priority { MIN, LOW, NORMAL, HIGH, MAX }

  private fun Collection<AppearanceWithPriority>.selectAppearance(): Appearance {
    // A single entry is returned unchanged, even if its color is unspecified.
    if (size == 1) return single().appearance

    // The sort is stable, so entries with equal priority keep the map's insertion order.
    val sorted = sortedByDescending { it.priority }
    // Example: base MIN White plus HIGH Unspecified DARK gives color White and style DARK.
    val color = sorted.firstNotNullOf { variant ->
      variant.appearance.color.takeIf { it.isSpecified }
    }
    val style = sorted.first().appearance.contentStyle
    return Appearance(
      color = color,
      contentStyle = style,
    )
  }

  private fun initialState(color: Color): Map<String, AppearanceWithPriority> {
    return mapOf(
      INITIAL_STATE_KEY to AppearanceWithPriority(
        appearance = Appearance(color),
        priority = Priority.MIN,
      ),
    )
  }
  // endregion
}
