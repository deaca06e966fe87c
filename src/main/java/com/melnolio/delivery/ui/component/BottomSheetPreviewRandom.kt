/*
 * Previews a bottom sheet whose content keeps changing. On first composition it turns off
 * dismissibility, shows a random number, swaps it for another after one second, and clears it five
 * seconds later. Two buttons open the sheet, one dismissible and one not.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlin.random.Random
import kotlinx.coroutines.delay

@Preview("Success")
@Composable
internal fun BottomSheetPreview() {
    AppTheme {
        val number = remember { mutableStateOf<Int?>(null) }
        val (showModal, updateShowModal) = remember { mutableStateOf(false) }
        val dismissible = remember { mutableStateOf(true) }
        LaunchedEffect(null) {
            dismissible.value = false
            // nextInt(10 until 10000) gives a value from 10 to 9999 inclusive.
            number.value = Random.nextInt(10 until 10000)
            delay(1000)
            number.value = Random.nextInt(10 until 10000)
            delay(5000)
            // Once cleared, the sheet body falls back to the Empty Bottom Sheet text.
            number.value = null
        }
        Column {
            Button({
                dismissible.value = true
                updateShowModal(true)
            }) {
                Text("Show")
            }
            Button({
                dismissible.value = false
                updateShowModal(true)
            }) {
                Text("Show Not Dismissible")
            }
        }
        // The sheet shows while showModal is true, and dismissing only resets that flag.
        BottomSheet(
            showModal, dismissible.value,
            onDismiss = {
                updateShowModal(false)
            },
        ) {
            Box(
                Modifier
                    .padding(20.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(number.value?.toString() ?: "Empty Bottom Sheet")
            }
        }
    }
}
