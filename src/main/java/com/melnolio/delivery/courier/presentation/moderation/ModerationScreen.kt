/*
 * Shows a full-screen status page for a courier whose account is under moderation. ModerationView
 * maps the ModerationState to a ModerationViewConfig of background colour and two texts, then
 * passes it with the view model's logout to ModerationScreen. The screen centres the texts between
 * flexible spacers and puts a logout button at the bottom; that button only opens a confirmation
 * dialog, and only confirming calls logout. The blocked, rejected and unknown states end their
 * body text with an underlined support link that opens support through writeToSupport with the
 * injected AppConfig.
 */
package com.melnolio.delivery.courier.presentation.moderation

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.courier.extensions.writeToSupport
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.SystemBarsAppearance
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.state.SystemBar
import com.melnolio.delivery.ui.theme.surfaceLight
import com.melnolio.delivery.ui.theme.Typography
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@Composable
internal fun ModerationView(state: ModerationState) {
    // Transparent system bars with light content let the coloured background run behind the status
    // and navigation bars.
    SystemBarsAppearance(
        Color.Transparent,
        SystemBar.ContentStyle.LIGHT,
    )

    val config = state.toConfig()
    // The view model is resolved from Koin here, so ModerationScreen receives only a callback and
    // does not depend on the view model.
    val vm = koinViewModel<ModerationScreenVM>()
    ModerationScreen(config, vm::logout)
}

@Composable
private fun ModerationScreen(
    config: ModerationViewConfig,
    onLogoutClick: () -> Unit
) {
    // Dialog visibility is plain remembered state, not rememberSaveable, so an open dialog closes
    // when a configuration change recreates the composition.
    var showConfirmLogout by remember { mutableStateOf(false) }
    if (showConfirmLogout) {
        // Cancel and a dismiss request both only hide the dialog, while the confirm button hands
        // control straight to onLogoutClick.
        AlertDialog(
            title = {
                Text(text = stringResource(id = R.string.logout))
            },
            confirmButton = {
                PrimaryTextButton(
                    text = stringResource(id = R.string.exit),
                    onClick = onLogoutClick
                )
            },
            dismissButton = {
                OutlineTextButton(
                    text = stringResource(id = android.R.string.cancel),
                    onClick = { showConfirmLogout = false }
                )
            },
            onDismissRequest = { showConfirmLogout = false },
            containerColor = surfaceLight,
        )
    }

    // The background is applied before safeDrawingPadding, so the colour fills the area under the
    // bars and cutouts while the content stays inside the safe area, with 24dp added inside that.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(config.backgroundColor)
            .safeDrawingPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This spacer and the one below share the leftover height equally, which keeps the texts
        // centred and pushes the button to the bottom; spacedBy still puts 12dp between every
        // child.
        Spacer(modifier = Modifier.weight(1f))
        BasicText(
            text = config.firstText,
            style = Typography.h2.copy(fontWeight = FontWeight.Normal, textAlign = TextAlign.Center),
            color = { surfaceLight },
        )
        BasicText(
            text = config.secondText,
            style = Typography.body1.copy(textAlign = TextAlign.Center),
            color = { surfaceLight },
        )
        Spacer(modifier = Modifier.weight(1f))
        OutlineTextButton(
            text = stringResource(id = R.string.logout),
            onClick = { showConfirmLogout = true }
        )
    }
}

/**
 * The when has no else branch, so any new ModerationState must be mapped here before the code
 * compiles. Blocked, Rejected and Unknown use the red palette, and the interview and documents
 * states use green.
 */
@Composable
private fun ModerationState.toConfig(): ModerationViewConfig {
    return when (this) {
        ModerationState.Blocked -> ModerationViewConfig(
            backgroundColor = Palette.red,
            firstText = stringResource(id = R.string.blocked_title),
            secondText = buildTextWithSupportLink(
                textResId = R.string.blocked_title_text,
                linkTextResId = R.string.blocked_title_text_link,
            ),
        )

        ModerationState.Rejected -> ModerationViewConfig(
            backgroundColor = Palette.red,
            firstText = stringResource(id = R.string.app_not_approved_title),
            secondText = buildTextWithSupportLink(
                textResId = R.string.app_not_approved_desc,
                linkTextResId = R.string.app_not_approved_link_text
            )
        )

        // Unknown reuses the blocked title but has its own body and link texts.
        ModerationState.Unknown -> ModerationViewConfig(
            backgroundColor = Palette.red,
            firstText = stringResource(id = R.string.blocked_title),
            secondText = buildTextWithSupportLink(
                textResId = R.string.unknown_title_text,
                linkTextResId = R.string.unknown_title_text_link,
            ),
        )

        ModerationState.InterviewConfirmationWaiting -> ModerationViewConfig(
            backgroundColor = Palette.green,
            firstText = stringResource(id = R.string.data_sent),
            secondText = AnnotatedString(stringResource(id = R.string.data_sent_text)),
        )

        is ModerationState.InterviewInvited -> ModerationViewConfig(
            backgroundColor = Palette.green,
            firstText = stringResource(id = R.string.interview_ready_title),
            secondText = buildAnnotatedString {
                append(stringResource(id = R.string.interview_waiting_text))
                // The interview details line appears only when both place and time are set; if
                // either is null, just the waiting text is shown.
                if (place != null && time != null) {
                    appendLine()
                    // This passes three format arguments: the place, the date in the locale's
                    // short date format and the time as ISO hour and minute, such as 14:05.
                    append(
                        stringResource(
                            R.string.interview_waiting_value,
                            place,
                            time.toString(DateTimeFormat.shortDate()),
                            time.toString(ISODateTimeFormat.hourMinute())
                        )
                    )
                }
            },
        )

        is ModerationState.InfoAndDocumentsRequested -> ModerationViewConfig(
            backgroundColor = Palette.green,
            firstText = stringResource(id = R.string.whole_data_sent),
            secondText = AnnotatedString(stringResource(id = R.string.whole_data_sent_text)),
        )
    }
}

@Composable
private fun buildTextWithSupportLink(
    @StringRes textResId: Int,
    @StringRes linkTextResId: Int
): AnnotatedString {
    // This overload resolves both resources during composition and then delegates to the String
    // overload.
    val text = stringResource(id = textResId)
    val linkText = stringResource(id = linkTextResId)
    return buildTextWithSupportLink(text, linkText)
}

@Composable
private fun buildTextWithSupportLink(
    text: String,
    linkText: String,
): AnnotatedString {
    // The plain text and the link text are appended with no separator, so any space between them
    // must come from the string resources.
    val builder = AnnotatedString.Builder()
    val linkStyle = SpanStyle(
        textDecoration = TextDecoration.Underline,
    )
    val context = LocalContext.current
    val appConfig = koinInject<AppConfig>()
    // The link is underlined, and it turns half-transparent white only while it is pressed.
    val styles = TextLinkStyles(
        style = linkStyle,
        pressedStyle = linkStyle.copy(color = Color.White.copy(alpha = 0.5f)),
    )
    // The listener is keyed on context and appConfig, so it is rebuilt only when one of them
    // changes.
    val listener = remember(context, appConfig) {
        LinkInteractionListener {
            context.writeToSupport(appConfig)
        }
    }
    // The clickable annotation is tagged "support_link" and combines the styles and listener
    // above.
    val link = LinkAnnotation.Clickable("support_link", styles, listener)
    builder.append(text)
    // withLink wraps only linkText, so just that trailing part is underlined and clickable.
    builder.withLink(link) {
        append(linkText)
    }
    return builder.toAnnotatedString()
}
