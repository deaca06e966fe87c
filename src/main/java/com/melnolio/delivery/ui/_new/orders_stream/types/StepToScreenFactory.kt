/*
 * Maps each domain step to a per-step factory through factoryFor and offers three ways to render
 * it: a list cell, a details screen or an info component. Each way checks whether that factory
 * implements WithCell, WithDetails or WithInfo. The has functions run the same check, so callers
 * can decide before composing. A step whose factory lacks the capability, or whose type is not
 * listed, renders nothing.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AtCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DeliverRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.PaymentStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.StepCell
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.StepNoticeTemplateEnrichingView
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.DetailsScreenView
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig

/**
 * Single entry point that renders the [Cell], [Details], or info component
 * for a given domain [DomainStep].
 */
internal object StepToScreenFactory {

    /**
     * Returns false for any step type not listed in factoryFor, because null is never a WithCell.
     */
    fun hasCell(step: DomainStep): Boolean = factoryFor(step) is WithCell

    @Composable
    fun Cell(step: DomainStep) {
        // cellSpec is composable, so the spec is read during composition; if the factory is not a
        // WithCell, nothing is emitted.
        val spec = (factoryFor(step) as? WithCell)?.cellSpec() ?: return
        StepCell(
            caption = spec.caption,
            badge = spec.badge,
            bodyText = spec.bodyText,
            features = spec.features,
        )
    }

    fun hasDetails(step: DomainStep): Boolean = factoryFor(step) is WithDetails

    @Composable
    fun Details(
        step: DomainStep,
        commit: suspend (StepCommitConfig) -> Unit,
    ) {
        // DetailsScreenView supplies the template, which passes through
        // StepNoticeTemplateEnrichingView with the step before DetailsSpec receives it as it.
        val details = factoryFor(step) as? WithDetails ?: return
        DetailsScreenView(step) { template ->
            StepNoticeTemplateEnrichingView(step, template) {
                details.DetailsSpec(commit, it)
            }
        }
    }

    fun hasInfo(step: DomainStep): Boolean = factoryFor(step) is WithInfo

    @Composable
    fun Info(
        step: DomainStep,
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    ) {
        // Unlike Details, the caller supplies the template and no DetailsScreenView wraps the
        // content.
        val info = factoryFor(step) as? WithInfo ?: return
        StepNoticeTemplateEnrichingView(step, template) {
            info.InfoSpec(commit, it)
        }
    }
}

/**
 * Builds a new factory around the step on every call, so hasCell followed by Cell builds two. The
 * Any? result lets each factory implement any mix of WithCell, WithDetails and WithInfo, which
 * callers test with is and as? casts.
 */
internal fun factoryFor(step: DomainStep): Any? = when (step) {
    is AcceptOrderStep -> AcceptOrderStepFactory(step)
    is GoingToPickupPointStep -> GoingToPickupPointStepFactory(step)
    is ReceiveOrderStep -> ReceiveOrderStepFactory(step)
    is GoingToCustomerStep -> GoingToCustomerStepFactory(step)
    is AtCustomerStep -> AtCustomerStepFactory(step)
    is PaymentStep -> PaymentStepFactory(step)
    is DeliverRefundStep -> DeliverRefundStepFactory(step)
    is CustomerNotRespondingOrRefusedProblemStep -> CustomerNotRespondingOrRefusedProblemStepFactory(step)
    else -> null
}
