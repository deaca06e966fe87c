/*
 * Shows the courier registration form: a scrolling area with an app bar holds the form, and a
 * continue button sits below it. Loading state, form validity and the data to confirm all come
 * from the view model that Koin provides, and the screen clears that view model's state when it
 * leaves composition. Tapping the city field can load the cities first, and then a local flag
 * opens the city picker dialog.
 */
package com.melnolio.delivery.courier.presentation.registration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.BackButtonType
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.NavLink
import com.melnolio.delivery.ui.component.ScrollViewWithAppBar
import com.melnolio.delivery.ui.component.ScrollViewWithAppBarButtonType
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun RegistrationFormScreen(
    modifier: Modifier = Modifier,
) {
    val viewModel: RegistrationFormVM = koinViewModel()
    val coroutineScope = rememberCoroutineScope()

    // This flag lives in the composable, not the view model, and the dialog's dismiss callback
    // sets it back to false.
    val showCityListDialog = remember { mutableStateOf(false) }

    InProgress(viewModel.isLoading.value)

    if (showCityListDialog.value) {
        CityListDialog(
            vm = viewModel,
            onDismissRequest = { showCityListDialog.value = false })
    }

    // Keyed on the view model, so clearState runs when the screen leaves composition or a
    // different view model instance arrives.
    DisposableEffect(viewModel) {
        onDispose {
            viewModel.clearState()
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight gives the scroll area all the leftover height, so the continue button stays
        // at the bottom.
        ScrollViewWithAppBar(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            title = stringResource(R.string.become_courier_toolbar_title),
            buttonType = ScrollViewWithAppBarButtonType.Back(BackButtonType.Arrow)
        ) {
            RegistrationForm(
                vm = viewModel,
                onCityFieldClick = {
                    coroutineScope.launch {
                        // Cities are fetched lazily the first time the list is opened
                        if (viewModel.merchantCities.isEmpty()) {
                            viewModel.loadMerchantCities(true)
                        }
                        // Checked again after the load attempt, so the dialog opens only when
                        // there are cities and an empty result leaves it closed.
                        if (viewModel.merchantCities.isNotEmpty()) {
                            showCityListDialog.value = true
                        }
                    }
                },
            )
        }
        // The button is clickable only while isFormValid holds true.
        PrimaryTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            text = stringResource(R.string.common_continue),
            enabled = viewModel.isFormValid.value,
            onClick = viewModel::submitForm
        )
    }
    AnalyticsScreen("RegistrationNativeScreen")
    // The view model's dataToConfirm is handed to the phone verification screen.
    NavLink(item = viewModel.dataToConfirm) { dataToConfirm ->
        VerifyPhoneNumberScreen(dataToConfirm)
    }
}
