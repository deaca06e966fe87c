/*
 * Every step exposes a replaceable BaseStep, which shared step extensions read.
 */
package com.melnolio.delivery.orders.models.steps

interface DomainStep {
    var base: BaseStep
}
