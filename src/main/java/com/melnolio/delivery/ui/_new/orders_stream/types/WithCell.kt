/*
 * Capability for step factories that supply a list cell spec during composition.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable

internal interface WithCell {
    @Composable
    fun cellSpec(): CellSpec
}
