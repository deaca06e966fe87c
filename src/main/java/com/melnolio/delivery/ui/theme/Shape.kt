/*
 * Sets the Material 3 corner shapes: small, medium and large round their corners by 4, 12 and 16
 * dp.
 */
package com.melnolio.delivery.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(16.dp)
)
