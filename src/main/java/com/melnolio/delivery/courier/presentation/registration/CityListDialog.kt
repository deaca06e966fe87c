/*
 * Shows a modal dialog that lists the view model's merchant cities as tappable rows. Tapping a row
 * hands the city to the view model and then calls the caller's dismiss callback. The dialog does
 * not hide itself, so the caller must stop composing it.
 */
package com.melnolio.delivery.courier.presentation.registration

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.melnolio.delivery.ui.theme.Typography

@Composable
fun CityListDialog(
    vm: RegistrationFormVM,
    onDismissRequest: () -> Unit
) = Dialog(onDismissRequest) {
    LazyColumn(
        modifier = Modifier.background(Color.White, shape = RoundedCornerShape(4.dp)),
        contentPadding = PaddingValues(vertical = 16.dp)
    ) {
        // Rows come from vm.merchantCities as read during composition, so an empty list leaves
        // only a white box with 16 dp of vertical padding.
        items(vm.merchantCities) { item ->
            Text(
                item.title, style = Typography.body1, modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(48.dp)
                    .clickable {
                        // The city is reported before the dismiss callback runs, so the selection
                        // is recorded before the caller is asked to close the dialog.
                        vm.onCitySelected(item)
                        onDismissRequest.invoke()
                    }
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .wrapContentHeight()
            )
        }
    }
}
