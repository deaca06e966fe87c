/*
 * Shows a modal list of the view model's merchant cities, sized relative to the screen. Tapping a
 * row copies the current registration form state with that city. The copy goes back through
 * changeRegistrationFormState, and then the dialog closes through the same onDismiss callback it
 * uses for outside taps.
 */
package com.melnolio.delivery.ui.wizard.register.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.wizard.register.RegistrationViewModel

@Composable
fun CityListDialog(modifier: Modifier, vm : RegistrationViewModel, onDismiss: () -> Unit) {
    // onDismiss runs both when the platform requests dismissal and after a city is picked, so the
    // caller should close the dialog from this one callback.
    Dialog(onDismissRequest = onDismiss) {

        val conf = LocalConfiguration.current
        // Required sizes ignore parent constraints: on a 400x800dp screen the panel is 360dp wide
        // and 480dp tall, and longer lists scroll inside it.
        LazyColumn(
            modifier = modifier
                .requiredWidth(conf.screenWidthDp.dp * 0.9f)
                .requiredHeight(conf.screenHeightDp.dp * 0.6f)
                .background(
                    color = Color.White,
                    RoundedCornerShape(4.dp)
                ),
            contentPadding = PaddingValues(vertical = 16.dp)
        ) {
            // Builds one row per city; an empty list leaves a blank white panel.
            items(vm.merchantCities) {
                Text(
                    text = it.title,
                    style = Typography.body1,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .clickable {
                            // Copying the state object changes only the city and keeps the other
                            // form fields.
                            vm.changeRegistrationFormState(
                                vm.registrationFormState.value.copy(
                                    city = it
                                )
                            )
                            // Runs after the state update, so the new city is already stored when
                            // the caller hides the dialog.
                            onDismiss()
                        }
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                        .wrapContentHeight()
                )
            }
        }
    }
}
