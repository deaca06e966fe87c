/*
 * Constraint block that pins a composable's top and bottom to the parent and stretches its height
 * to fill the space between them.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object FillHeightConstraints: (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.height = Dimension.fillToConstraints
    }
}
