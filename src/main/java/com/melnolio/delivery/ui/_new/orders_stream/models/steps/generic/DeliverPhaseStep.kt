/*
 * Marker type grouping domain steps that belong to the deliver phase.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps.generic

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

interface DeliverPhaseStep : DomainStep
