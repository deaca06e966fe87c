/*
 * Renders a vertical list of labelled radio rows bound to a caller-owned MutableState<Int> holding
 * the selected index. Tapping a row or its button writes that row's index into the state, and each
 * button reads the state back to decide whether it is checked, so the list keeps no selection of
 * its own.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.modifier.noRippleClickable
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceGray05
import com.melnolio.delivery.ui.theme.surfaceGray06

/**
 * Enabled buttons use primary03 whether selected or not, so only the inner dot shows the choice.
 */
private val radioButtonColors = RadioButtonColors(
    selectedColor = Color.primary03,
    unselectedColor = Color.primary03,
    disabledSelectedColor = Color.surfaceGray05,
    disabledUnselectedColor = Color.surfaceGray05,
)

@Composable
fun RadioList(items: List<String>, selection: MutableState<Int>) {
    Column(
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        items.forEachIndexed { index, it ->
            Row(
                modifier = Modifier
                    .requiredHeight(60.dp)
                    .noRippleClickable {
                        // The whole row is a tap target, not just the button, and it shows no
                        // ripple.
                        selection.value = index
                    },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    modifier = Modifier
                        .weight(1f, false)
                        .fillMaxWidth(),
                    text = it,
                    color = Color.surfaceGray06,
                    style = Typography.subtitle1,
                )
                RadioButton(
                    selected = index == selection.value,
                    onClick = remember(index, selection) { { selection.value = index } },
                    colors = radioButtonColors,
                )
            }

            // Separators go only between rows: with 3 items, indices 0 and 1 get one and index 2
            // does not.
            if (index < items.lastIndex) Separator()
        }
    }
}

@PreviewLightDark
@Composable
private fun RadioPreview() {
    val list = remember {
        listOf(
            "Foo bar 1".toLocalizedString(),
            "Foo bar 2".toLocalizedString(),
            "Foo bar 3".toLocalizedString()
        )
    }
    // -1 matches no index, so no button starts selected.
    val selection = remember { mutableIntStateOf(-1) }

    RadioList(list.map { it.resolveToString() }, selection)
}
