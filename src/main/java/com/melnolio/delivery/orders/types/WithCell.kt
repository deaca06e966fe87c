/*
 * Marks a step factory that can describe its step's list cell.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable

interface WithCell {
    @Composable
    fun cellSpec(): CellSpec
}
