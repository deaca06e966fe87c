/*
 * Renders an order's composition: a heading with the delivery package code, then an indented list
 * with one row per product, or a placeholder caption when the order has no products.
 * OrderComposition places the heading, the list and a thin vertical divider in one
 * ConstraintLayout, converting each order product through CompositionItem.fromOrderProduct before
 * handing it to ProductItem. Each ProductItem row spreads the product name, a dotted leader and an
 * x-prefixed quantity across the full row width.
 */
package com.melnolio.delivery.ui.order.composeviews.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.DottedLine
import com.melnolio.delivery.ui.theme.dividerGreyColor
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.typography
import com.melnolio.repo.models.OrderDetails

@Composable
fun OrderComposition(
    modifier: Modifier, order: OrderDetails
) {
    ConstraintLayout(modifier = modifier) {
        val (packageNumber, productsList, divider) = createRefs()

        // A null delivery code is formatted as an empty string, so the heading still shows the
        // resource's fixed text.
        Text(
            text = stringResource(
                R.string.package_number_string, order.delivery.code ?: ""
            ), modifier = Modifier.constrainAs(packageNumber) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            }, color = Color.Black, style = typography.subtitle1
        )


        Column(modifier = Modifier.constrainAs(productsList) {
            // The 32dp start margin leaves a gutter where the divider is drawn, and
            // fillToConstraints stretches the list from that margin to the parent end.
            start.linkTo(parent.start, 32.dp)
            top.linkTo(packageNumber.bottom, margin = 20.dp)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
        }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            val products = order.products
            // An empty product list shows a single grey caption instead of rows.
            if (products.isNotEmpty()) {
                products.forEach { product ->
                    ProductItem(
                        modifier = Modifier.fillMaxWidth(),
                        product = CompositionItem.fromOrderProduct(product)
                    )
                }

            } else {
                Text(
                    text = stringResource(R.string.order_composition_not_spec),
                    color = surfaceGray07,
                    style = typography.caption
                )
            }
        }


        // The divider sits in the gutter between the parent start and the list start, beginning
        // level with the list top and stretching to the layout bottom, so it runs beside the
        // products but not the heading.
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
                .background(dividerGreyColor)
        )

    }
}

@Composable
fun ProductItem(
    modifier: Modifier, product: CompositionItem
) {
    ConstraintLayout(modifier = modifier) {
        val (name, divider, quantity) = createRefs()
        Text(text = product.name, modifier = Modifier.constrainAs(name) {
            start.linkTo(parent.start)
            end.linkTo(
                quantity.start, 24.dp
            )
            // Keep the name aligned to the start instead of centring it
            linkTo(
                parent.start, quantity.start, endMargin = 24.dp, bias = 0f
            )
            // preferredWrapContent keeps the name at its natural width until it would reach 24dp
            // from the quantity, then shrinks it so the single line is ellipsized.
            width = Dimension.preferredWrapContent
        }, color = surfaceGray07, overflow = TextOverflow.Ellipsis, maxLines = 1, style = typography.caption)

        DottedLine(
            modifier = Modifier.constrainAs(divider) {
                // The leader fills the space left between the name and the quantity, with 8dp
                // clear on each side, and sits 3dp above the row bottom.
                start.linkTo(name.end, margin = 8.dp)
                end.linkTo(quantity.start, margin = 8.dp)
                bottom.linkTo(parent.bottom, margin = 3.dp)
                width = Dimension.fillToConstraints
            }
        )

        Text(
            text = "x" + product.quantity, modifier = Modifier.constrainAs(quantity) {
                end.linkTo(parent.end)
                width = Dimension.preferredWrapContent
            }, color = surfaceGray07, style = typography.caption
        )
    }

}
