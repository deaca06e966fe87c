/*
 * Shows the privacy policy or EULA as remote HTML, building the page address from the stored
 * region's lowercased country code and the requested document kind.
 */
package com.melnolio.delivery.courier.presentation.registration

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melnolio.delivery.data.PreferencesProvider
import org.koin.compose.koinInject

@Composable
internal fun ProcessingRulesScreen(kind: ProcessingRulesScreenKind) {
    val prefs = koinInject<PreferencesProvider>()

    // Read once while this screen stays composed, so a later change to the stored region is not
    // picked up.
    val country = remember {
        prefs.region.countryIso2.lowercase()
    }

    val route = when (kind) {
        ProcessingRulesScreenKind.PrivacyPolicy -> "privacy-policy"
        ProcessingRulesScreenKind.EULA -> "eula"
    }

    HtmlText(
        HTMLSource.Remote("https://partners.delivery.example/$country/embedded/$route"),
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
    )
}
