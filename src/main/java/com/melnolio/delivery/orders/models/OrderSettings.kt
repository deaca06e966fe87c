/*
 * Returns the first StepConfirmations entry in a settings collection, or null when there is none.
 */
package com.melnolio.delivery.orders.models

fun Iterable<Settings>.findStepConfirmations(): StepConfirmations? =
    find { it is StepConfirmations } as? StepConfirmations
