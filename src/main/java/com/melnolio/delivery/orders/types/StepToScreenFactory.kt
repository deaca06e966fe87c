/*
 * Routes a domain step to its per-step factory and renders that step's list cell, details screen
 * or info content in Compose. The private factoryFor picks a factory by the step's runtime type,
 * or null for other steps, and each capability is the marker interface that factory implements.
 * The has* checks let callers decide whether to show a section; the matching composable emits
 * nothing when the capability is absent.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.AtCustomerStep
import com.melnolio.delivery.orders.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.orders.models.steps.DeliverRefundStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.orders.models.steps.PaymentStep
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.orders.presentation.common.StepCell
import com.melnolio.delivery.orders.presentation.common.StepNoticeTemplateEnrichingView
import com.melnolio.delivery.orders.presentation.details.DetailsScreenView
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig

/**
 * Holds no state: every has* check or composable call builds a fresh factory through factoryFor,
 * so a has* check and the later render each construct their own instance.
 */
object StepToScreenFactory {
    // ── Cell ────────────────────────────────────────────────────────────────

    fun hasCell(step: DomainStep): Boolean = factoryFor(step) is WithCell

    @Composable
    fun Cell(step: DomainStep) {
        // A step whose factory lacks WithCell, including an unmapped step with a null factory,
        // returns before StepCell and leaves no UI.
        val spec = (factoryFor(step) as? WithCell)?.cellSpec() ?: return
        StepCell(spec.caption, spec.badge, spec.bodyText, spec.features)
    }

    // ── Details ─────────────────────────────────────────────────────────────

    fun hasDetails(step: DomainStep): Boolean = factoryFor(step) is WithDetails

    @Composable
    fun Details(step: DomainStep, commit: suspend (StepCommitConfig) -> Unit) {
        val factory = factoryFor(step) as? WithDetails ?: return
        // The receiver of this lambda, supplied by DetailsScreenView, is the template handed on
        // for the factory's DetailsSpec.
        DetailsScreenView(step) {
            StepNoticeTemplateEnrichingView(step, this) { enriched ->
                factory.DetailsSpec(commit, enriched)
            }
        }
    }

    // ── Info ────────────────────────────────────────────────────────────────

    fun hasInfo(step: DomainStep): Boolean = factoryFor(step) is WithInfo

    @Composable
    fun Info(
        step: DomainStep,
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    ) {
        val factory = factoryFor(step) as? WithInfo ?: return
        // Unlike Details, there is no DetailsScreenView wrapper; the caller's template is used
        // directly.
        StepNoticeTemplateEnrichingView(step, template) { enriched ->
            factory.InfoSpec(commit, enriched)
        }
    }
}

// Maps a step to its screen factory; null for steps without one.
private fun factoryFor(step: DomainStep): Any? = when (step) {
    is AcceptOrderStep              -> AcceptOrderStepFactory(step)
    is GoingToPickupPointStep       -> GoingToPickupPointStepFactory(step)
    is ReceiveOrderStep             -> ReceiveOrderStepFactory(step)
    is GoingToCustomerStep          -> GoingToCustomerStepFactory(step)
    is AtCustomerStep               -> AtCustomerStepFactory(step)
    is PaymentStep                  -> PaymentStepFactory(step)
    is DeliverRefundStep            -> DeliverRefundStepFactory(step)
    is CustomerNotRespondingOrRefusedProblemStep -> CustomerNotRespondingOrRefusedProblemStepFactory(step)
    else -> null
}
