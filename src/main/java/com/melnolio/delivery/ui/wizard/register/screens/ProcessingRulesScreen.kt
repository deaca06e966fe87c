/*
 * Shows the privacy policy or EULA page in an HTML view, building its address from the stored
 * region's country code and the requested kind. The preferences provider is fetched from the
 * current Koin scope once per scope and reused across recompositions.
 */
package com.melnolio.delivery.ui.wizard.register.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melnolio.delivery.ui.wizard.register.composables.HTMLSource
import com.melnolio.delivery.ui.wizard.register.composables.HtmlText
import com.melnolio.repo.PreferencesProvider
import org.koin.compose.getKoinScope

@Composable
fun ProcessingRulesScreen(kind: ProcessingRulesScreenKind) {
    val scope = getKoinScope()
    val preferences = remember(scope) { scope.get<PreferencesProvider>() }

    // For example, country code DE with EULA gives the path de/embedded/eula.
    val url = "https://partners.service.example/" +
        "${preferences.region.countryIso2.lowercase()}/embedded/" +
        when (kind) {
            ProcessingRulesScreenKind.PrivacyPolicy -> "privacy-policy"
            ProcessingRulesScreenKind.EULA -> "eula"
        }

    HtmlText(
        source = HTMLSource.Remote(url),
        modifier = Modifier.fillMaxSize()
    )
}
