/*
 * Adds a warning row, built from a step's first notice, to the pinned slot of a screen template
 * and hands the wrapped template to the caller's content lambda. getNotice turns the notice kind
 * into a type through getNoticeType and into an icon through getNoticeIcon, and both must
 * recognise the kind. Of the kinds shown, only OtpConfirmation yields a notice.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.melnolio.delivery.orders.models.steps.Condition
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.presentation.common.rows.InfoRow
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.theme.notificationError01

/**
 * Wraps [template] so that the step's notice is shown in front of the pinned content.
 */
@Composable
fun StepNoticeTemplateEnrichingView(
    step: DomainStep,
    template: ScreenContentTemplate,
    content: @Composable (ScreenContentTemplate) -> Unit
) {
    // Only the pinned slot is changed. Title, time, mainContent and actions pass through unchanged.
    content(
        ScreenContentTemplate { title, time, pinned, mainContent, actions ->
            template(
                title, time,
                {
                    // The notice is drawn before the original pinned content. A template whose
                    // pinned slot was null still gets a pinned slot showing just the notice.
                    PinnedNoticeView(step)
                    pinned?.invoke()
                },
                mainContent, actions
            )
        }
    )
}

@Composable
private fun PinnedNoticeView(step: DomainStep) {
    // With no usable notice nothing is emitted, so only the original pinned content appears.
    val pinnedNotice = getNotice(step) ?: return
    PinnedNoticeView(pinnedNotice)
}

@Composable
private fun PinnedNoticeView(notice: PinnedNotice) {
    // A type without a branch here renders nothing.
    when (notice.type) {
        PinnedNotice.Type.WARNING ->
            InfoRow(
                icon = painterResource(notice.icon),
                text = notice.text,
                color = Color.notificationError01
            )
    }
}

@Preview @Composable
private fun PinnedNoticeViewPreview() = PinnedNoticeView(
    PinnedNotice(
        PinnedNotice.Type.WARNING,
        "You'll be asked for OTP",
        R.drawable.ic_code_input
    )
)

// Only the first notice of the step is shown, and only if it has both a type and an icon.
private fun getNotice(step: DomainStep): PinnedNotice? {
    // Later notices are never checked. If the first notice has an unsupported kind, no notice is
    // shown even when a later one has a supported kind.
    val stepNotice = step.base.notices.firstOrNull() ?: return null
    val type = getNoticeType(stepNotice.kind) ?: return null
    val icon = getNoticeIcon(stepNotice.kind)
    // A value of 0 is what getNoticeIcon returns for kinds it has no icon for.
    if (icon == 0) return null
    return PinnedNotice(type, stepNotice.text, icon)
}

/**
 * Returns null for every kind except OtpConfirmation. This mapping should stay in step with
 * getNoticeIcon, or getNotice drops the notice.
 */
private fun getNoticeType(kind: Condition.Kind) =
    when (kind) {
        Condition.Kind.OtpConfirmation -> PinnedNotice.Type.WARNING
        else -> null
    }

@DrawableRes
private fun getNoticeIcon(kind: Condition.Kind) =
    when (kind) {
        Condition.Kind.OtpConfirmation -> R.drawable.ic_code_input
        else -> 0
    }
