/*
 * Shows two consent rows, one for the privacy policy and one for the EULA, each made of a checkbox
 * and a sentence that ends in a tappable link. The checkboxes read their ticked state from the
 * view model's state and report toggles to its handlers. Tapping a link does not open a URL: it
 * writes a screen kind into local state. That state is handed to NavLink, which builds a
 * ProcessingRulesScreen for whichever kind is set.
 */
package com.melnolio.delivery.courier.presentation.registration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.component.NavLink
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.resources.R

@Composable
internal fun RegistrationPrivacyFields(
    modifier: Modifier,
    vm: RegistrationFormVM,
) {
    // Null means no rules screen is chosen. It is remembered so the chosen kind survives
    // recomposition until something resets it.
    val processingRulesScreenKind = remember { mutableStateOf<ProcessingRulesScreenKind?>(null) }

    // The lambda receives the non-null kind chosen by a link tap and builds the matching rules
    // screen.
    NavLink(processingRulesScreenKind) { screenKind ->
        ProcessingRulesScreen(kind = screenKind)
    }

    // Both links share this style: primary03 normally, and the same colour at half alpha while
    // pressed.
    val privacyPolicyLinkStyle = TextLinkStyles(
        style = SpanStyle(color = Color.primary03),
        pressedStyle = SpanStyle(color = Color.primary03.copy(0.5f))
    )
    // The lead-in text is plain and only the appended span is clickable. A tap sets the kind to
    // PrivacyPolicy, so navigation goes through local state instead of a URL handler.
    val privacyPolicyText = buildAnnotatedString {
        append(stringResource(R.string.gdpr))
        withLink(
            LinkAnnotation.Clickable(
                tag = "privacy_policy",
                styles = privacyPolicyLinkStyle,
                linkInteractionListener = { processingRulesScreenKind.value = ProcessingRulesScreenKind.PrivacyPolicy },
            )
        ) {
            append(stringResource(R.string.privacy_policy_link))
        }
    }

    // This has the same shape as the privacy text, except its link selects the EULA kind.
    val eulaText = buildAnnotatedString {
        append(stringResource(R.string.gdpr))
        withLink(
            LinkAnnotation.Clickable(
                tag = "eula",
                styles = privacyPolicyLinkStyle,
                linkInteractionListener = { processingRulesScreenKind.value = ProcessingRulesScreenKind.EULA },
            )
        ) {
            append(stringResource(R.string.eula_link))
        }
    }

    // With an unspecified minimum interactive size, the checkboxes are not padded out to the
    // default touch target, so the rows keep only the 16dp spacing.
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentSize provides Dp.Unspecified,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Reading vm.state.value here makes the row recompose when that state changes. The
                // method reference is remembered per vm, so the same callback is reused until vm
                // changes.
                Checkbox(
                    checked = vm.state.value.isPrivacyPolicyAccepted,
                    colors = CheckboxDefaults.colors(
                        checkedColor = primary03,
                    ),
                    onCheckedChange = remember(vm) { vm::onIsPrivacyAcceptedChanged },
                )

                BasicText(
                    text = privacyPolicyText,
                    style = Typography.body1,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This checkbox is wired like the privacy one, but it uses the EULA flag and
                // handler.
                Checkbox(
                    checked = vm.state.value.isEulaAccepted,
                    colors = CheckboxDefaults.colors(
                        checkedColor = primary03,
                    ),
                    onCheckedChange = remember(vm) { vm::onIsEulaAcceptedChanged },
                )

                // BasicText handles the link tap itself; the rest of the text is not clickable.
                BasicText(
                    text = eulaText,
                    style = Typography.body1,
                )
            }
        }
    }
}
