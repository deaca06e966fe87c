/*
 * Shows a rationale dialog that back press or outside touch cannot cancel, reporting button press
 * and dismissal through callbacks.
 */
package com.melnolio.delivery.ui

import android.app.AlertDialog
import android.content.Context
import com.melnolio.delivery.resources.R

fun showLocationPermissionsRationaleDialog(
    context: Context,
    onPositiveClick: () -> Unit,
    onDismiss: () -> Unit,
) = AlertDialog.Builder(context)
    .setMessage(R.string.block_dialog_message)
    .setPositiveButton(R.string.common_continue) { _, _ ->
        onPositiveClick.invoke()
    }
    .setCancelable(false)
    .setOnDismissListener {
        // Also runs after the positive button, since the click dismisses the dialog.
        onDismiss.invoke()
    }
    .show()
