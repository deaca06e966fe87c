/*
 * Supplies the verify-phone toolbar title as a composable lambda, so the caller chooses the line
 * limit and text style while the text stays black and comes from string resources.
 */
package com.melnolio.delivery.ui.wizard.register.screens

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.melnolio.delivery.resources.R

internal val verifyPhoneToolbarTitle: @Composable (maxLines: Int, style: TextStyle) -> Unit =
    { maxLines, style ->
        Text(
            text = stringResource(R.string.verify_phone_number_toolbar_title),
            color = Color.Black,
            maxLines = maxLines,
            style = style
        )
    }
