/*
 * Constraint block that anchors a composable to the parent's start, end and bottom edges, leaving
 * its top and height unconstrained.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.constraintlayout.compose.ConstrainScope

object FormConstraints: (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
