/*
 * Renders an order's package code above an indented list of its products, with a thin vertical
 * rule to the left of the list. OrderComposition turns each product into a CompositionItem and
 * passes it to ProductItem, which lays out one row as name, dotted leader and quantity. An empty
 * product list shows one gray placeholder caption instead of rows.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.DottedLine
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray03
import com.melnolio.delivery.ui.theme.surfaceGray07

@Composable
fun OrderComposition(
    modifier: Modifier,
    order: OrderDetails
) {
    ConstraintLayout(modifier = modifier) {
        val (packageNumber, productsList, divider) = createRefs()
        // A null delivery code is formatted as an empty string, so the label still shows its
        // resource text.
        Text(
            text = stringResource(R.string.package_number_string, order.delivery.code ?: ""),
            modifier = Modifier.constrainAs(packageNumber) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
            color = Color.Black,
            style = Typography.subtitle1
        )
        Column(
            modifier = Modifier.constrainAs(productsList) {
                start.linkTo(parent.start, margin = 32.dp)
                top.linkTo(packageNumber.bottom, margin = 20.dp)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // takeIf maps an empty list to null, so the elvis branch shows the placeholder; a
            // non-empty list yields one ProductItem per product, in list order.
            order.products
                .takeIf { it.isNotEmpty() }
                ?.let { products ->
                products.forEach {
                    ProductItem(Modifier.fillMaxWidth(), CompositionItem.fromOrderProduct(it))
                }
            } ?: Text(
                text = stringResource(id = R.string.order_composition_not_spec),
                color = surfaceGray07,
                style = Typography.caption
            )
        }
        // The 1dp rule sits in the 32dp gap before the list, between the parent's start and the
        // list's start, and stretches from the list's top to the parent's bottom.
        Box(
            modifier = Modifier
                .constrainAs(divider) {
                    start.linkTo(parent.start)
                    end.linkTo(productsList.start)
                    top.linkTo(productsList.top)
                    bottom.linkTo(parent.bottom)
                    height = Dimension.fillToConstraints
                }
                .width(1.dp)
                .background(Color.surfaceGray03)
        )
    }
}

@Composable
internal fun ProductItem(
    modifier: Modifier,
    product: CompositionItem
) {
    ConstraintLayout(modifier = modifier) {
        val (name, divider, quantity) = createRefs()
        Text(
            text = product.name,
            modifier = Modifier.constrainAs(name) {
                start.linkTo(parent.start)
                end.linkTo(quantity.start, margin = 24.dp)
                // The bias of 0 keeps the name pinned left; preferredWrapContent lets it shrink on
                // a narrow row, where the single line ends in an ellipsis.
                linkTo(parent.start, quantity.start, endMargin = 24.dp, bias = 0f)
                width = Dimension.preferredWrapContent
            },
            color = surfaceGray07,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Typography.caption
        )
        // The dotted line takes whatever width remains between name and quantity, 8dp from each
        // and 3dp above the row's bottom.
        DottedLine(
            modifier = Modifier.constrainAs(divider) {
                start.linkTo(name.end, margin = 8.dp)
                end.linkTo(quantity.start, margin = 8.dp)
                bottom.linkTo(parent.bottom, margin = 3.dp)
                width = Dimension.fillToConstraints
            }
        )
        // Quantity is pinned only to the end, so it keeps its own width; a quantity of 3 shows
        // "x3" at the row's right edge.
        Text(
            text = "x${product.quantity}",
            modifier = Modifier.constrainAs(quantity) {
                end.linkTo(parent.end)
                width = Dimension.preferredWrapContent
            },
            color = surfaceGray07,
            style = Typography.caption
        )
    }
}
