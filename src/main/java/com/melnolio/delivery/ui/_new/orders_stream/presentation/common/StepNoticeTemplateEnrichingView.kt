/*
 * Wraps a screen content template so that its pinned slot shows a warning row for a step's first
 * notice, ahead of whatever that slot already held. StepNoticeTemplateEnrichingView builds a new
 * template that passes title, timer, main content and controls through unchanged, then hands it to
 * content. The pinned lambda calls PinnedNoticeView(step), which uses getNotice to turn the notice
 * into a PinnedNotice and draws it with InfoRow. getNoticeType and getNoticeIcon must agree on
 * which kinds are supported.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Condition
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.InfoRow
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui.theme.notificationError01

@Composable
internal fun StepNoticeTemplateEnrichingView(
    step: DomainStep,
    template: ScreenContentTemplate,
    content: @Composable (ScreenContentTemplate) -> Unit,
) {
    content(
        ScreenContentTemplate {
            title, timer, pinned, mainContent, controls
            ->
            template(
                title,
                timer,
                {
                    // The notice goes above the caller's pinned content, and it still appears when
                    // pinned is null.
                    PinnedNoticeView(step)
                    pinned?.invoke()
                },
                mainContent,
                controls,
            )
        }
    )
}

@Composable
private fun PinnedNoticeView(step: DomainStep) {
    // The return inside the argument leaves the composable when getNotice yields null, so nothing
    // is emitted.
    PinnedNoticeView(
        notice = getNotice(step) ?: return
    )
}

@Composable
private fun PinnedNoticeView(notice: PinnedNotice) {
    when (notice.type) {
        PinnedNotice.Type.WARNING -> {
            // A WARNING notice is always drawn with the error tint, whatever its text.
            InfoRow(
                text = notice.text,
                icon = painterResource(notice.icon),
                iconTint = Color.notificationError01,
            )
        }
    }
}

@Preview
@Composable
private fun PinnedNoticeViewPreview() {
    PinnedNoticeView(
        notice = PinnedNotice(
            type = PinnedNotice.Type.WARNING,
            text = "You'll be asked for OTP",
            icon = R.drawable.ic_code_input,
        )
    )
}

private fun getNotice(step: DomainStep): PinnedNotice? {
    // Only the first notice is checked, and if its kind is unsupported, later notices are not
    // tried.
    val notice = step.base.notices.firstOrNull() ?: return null
    val type = getNoticeType(type = notice.kind) ?: return null
    // An icon id of 0 means the kind has no icon, so no notice is shown
    val icon = getNoticeIcon(type = notice.kind)?.takeIf { it != 0 } ?: return null
    return PinnedNotice(
        type = type,
        text = notice.text,
        icon = icon,
    )
}

private fun getNoticeType(type: Condition.Kind): PinnedNotice.Type? {
    return when (type) {
        // OtpConfirmation maps to WARNING here and to ic_code_input in getNoticeIcon, so it is the
        // one kind that yields a notice.
        Condition.Kind.OtpConfirmation -> PinnedNotice.Type.WARNING
        else -> null
    }
}

/**
 * Kinds without an icon get 0 rather than null, and getNotice drops them.
 */
private fun getNoticeIcon(type: Condition.Kind): Int {
    return when (type) {
        Condition.Kind.OtpConfirmation -> R.drawable.ic_code_input
        else -> 0
    }
}
