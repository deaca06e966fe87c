/*
 * A marker interface for domain steps that adds no members.
 */
package com.melnolio.delivery.orders.models.steps.generic

import com.melnolio.delivery.orders.models.steps.DomainStep

interface DeliverPhaseStep : DomainStep {
}
