/*
 * Builds the courier registration flow. RegisterFragment hosts RegistrationScreen in a ComposeView
 * and mirrors the view model's isLoading flow into the base fragment's progress indicator.
 * RegistrationScreen owns an inner navigation graph and drives it from the navigator's
 * navigationFlow. Each target with a route is navigated to; RegisterFormNavTarget instead pops the
 * back stack or, when nothing is left to pop, leaves the fragment through goBack.
 * RegisterFormScreen and RegisterForm render the form, reading every field from
 * registrationFormState and writing each edit back as a copied state through
 * changeRegistrationFormState.
 */
package com.melnolio.delivery.ui.wizard.register

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputLayout
import com.melnolio.delivery.courier.presentation.registration.RegistrationCityField
import com.melnolio.delivery.courier.presentation.registration.RegistrationTextField
import com.melnolio.delivery.navigation.ErrorDialogNavTarget
import com.melnolio.delivery.navigation.EulaNavTarget
import com.melnolio.delivery.navigation.Navigator
import com.melnolio.delivery.navigation.PrivacyPolicyNavTarget
import com.melnolio.delivery.navigation.RegisterFormNavTarget
import com.melnolio.delivery.navigation.VerifyPhoneNavTarget
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.BaseFragment
import com.melnolio.delivery.ui.basecomposeviews.toolbar.CollapsingToolbarComponent
import com.melnolio.delivery.ui.component.VerticalSpacer
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.lifecycle.repeatOnViewLifecycle
import com.melnolio.delivery.ui.wizard.register.composables.CityListDialog
import com.melnolio.delivery.ui.wizard.register.composables.formfields.RegistrationPrivacyField
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import me.ibrahimsn.lib.PhoneNumberKit
import org.koin.compose.koinInject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RegisterFragment : BaseFragment(), KoinComponent {

    /**
     * Resolved lazily from Koin on first access, so the composition and onViewCreated use the same
     * instance within this fragment.
     */
    val vm: RegistrationViewModel by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle owner is destroyed, so it follows
            // the fragment's view lifetime rather than window attachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                RegistrationScreen(
                    Modifier.fillMaxSize(), vm, goBack = {
                        findNavController().navigateUp()
                    })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the view lifecycle at the STARTED state; each loading value from the view
        // model toggles the progress shown by BaseFragment.
        repeatOnViewLifecycle(Lifecycle.State.STARTED) {
            vm.isLoading.collect {
                if (it) {
                    showProgress()
                } else {
                    hideProgress()
                }
            }
        }
    }
}

@Composable
fun RegistrationScreen(
    modifier: Modifier,
    registerViewModel: RegistrationViewModel,
    goBack: () -> Unit
) {
    // This controller belongs to the inner NavHost below and is separate from the fragment's
    // findNavController used by goBack.
    val navController = rememberNavController()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val navigator = registerViewModel.navigator

    // With a constant key the effect runs once per entry into composition; the flow collection
    // runs in coroutineScope, which is tied to this composable.
    DisposableEffect("navigation") {
        navigator.navigationFlow
            // Targets without a route are not handled by this graph
            .filter { navTarget -> navTarget.route.isNotBlank() }
            .onEach { navTarget ->
                (context as? Activity)?.currentFocus?.clearFocus()
                // Focus is cleared before any navigation. The form target means going back:
                // popping from the form, the start destination, returns false, and goBack then
                // leaves the fragment. Example: on the phone-verification screen the form target
                // returns to the form; on the form itself it navigates up out of the fragment.
                when (navTarget) {
                    RegisterFormNavTarget -> if (!navController.popBackStack()) goBack()
                    else -> navController.navigate(navTarget.route)
                }
            }
            .launchIn(coroutineScope)

        // Cleanup is delegated to RegistrationDisposableEffect, built from the same view model and
        // navigator.
        onDispose {
            RegistrationDisposableEffect(registerViewModel, navigator).dispose()
        }
    }

    // Every destination shares registerViewModel and the navigator, so form state persists while
    // the user moves to the policy, EULA or phone-verification screens and back.
    NavHost(
        navController = navController,
        startDestination = RegisterFormNavTarget.route
    ) {
        composable(RegisterFormNavTarget.route) {
            RegistrationFormContent(
                modifier,
                registerViewModel,
                navigator
            )(this, it)
        }

        composable(PrivacyPolicyNavTarget.route) {
            PrivacyPolicyContent(navigator)(this, it)
        }

        composable(EulaNavTarget.route) {
            EulaContent(navigator)(this, it)
        }

        composable(VerifyPhoneNavTarget.route) {
            VerifyPhoneContent(
                modifier,
                registerViewModel,
                navigator
            )(this, it)
        }

        // The error target is a dialog destination drawn over the current screen, and it also
        // receives navController.
        dialog(
            route = ErrorDialogNavTarget.route
        ) {
            RegistrationErrorContent(
                registerViewModel,
                navController,
                navigator
            )(it)
        }
    }
}

@Composable
fun RegisterFormScreen(
    modifier: Modifier = Modifier.fillMaxSize(),
    vm: RegistrationViewModel
) {
    // The navigator comes from Koin here, not from vm.navigator as in RegistrationScreen.
    val navigator = koinInject<Navigator>()
    // Controls the city dialog: the dialog's callback sets it to false, and
    // RegisterFormScrollContent receives the state so it can open the dialog.
    val cityDialogState = remember { mutableStateOf(false) }
    if (cityDialogState.value){
        CityListDialog(modifier = Modifier, vm = vm){
            cityDialogState.value = false
        }
    }

    ConstraintLayout(
        modifier = modifier
    ) {
        val coroutineScope = rememberCoroutineScope()
        val (toolbarRef, buttonRef) = createRefs()
        // The 88dp bottom padding keeps the scrolling content clear of the continue button box
        // pinned to the bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(toolbarRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(bottom = 88.dp),
            contentAlignment = Alignment.TopStart
        ) {
            CollapsingToolbarComponent(
                modifier = Modifier.fillMaxSize(),
                toolbarContent = { RegisterFormToolbarContent(navigator)(it) },
                mainContent = { RegisterFormScrollContent(vm, coroutineScope, cityDialogState)(it) }
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(buttonRef) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }, contentAlignment = Alignment.TopStart
        ) {
            val continueButtonText = stringResource(id = R.string.common_continue)
            // isFill of the current form state decides whether the button is enabled.
            val buttonEnabled = vm.registrationFormState.value.isFill
            // On click a RegisterCourierAction is built with this screen's coroutine scope and
            // invoked at once.
            PrimaryTextButton(
                modifier = Modifier
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 24.dp)
                    .fillMaxWidth(),
                text = continueButtonText,
                enabled = buttonEnabled,
                onClick = {
                    RegisterCourierAction(
                        coroutineScope,
                        vm
                    )()
                }
            )
        }
    }
}

@Composable
fun RegisterForm(
    modifier: Modifier,
    vm: RegistrationViewModel,
    onCityFieldClick: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one PhoneNumberKit and one country code for the life of this composable, so
    // the attached input and the formatting use the same values across recompositions.
    val phoneKit = remember { PhoneNumberKit.Builder(context).setIconEnabled(false).build() }
    val countryIso2 = remember { vm.getCountryIso2() }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VerticalSpacer(size = 32)
        RegistrationTextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            hint = stringResource(id = R.string.hint_name),
            value = vm.registrationFormState.value.name,
            onValueChange = { name ->
                vm.changeRegistrationFormState(
                    vm.registrationFormState.value.copy(
                        name = name
                    )
                )
            }
        )
        VerticalSpacer(size = 16)
        RegistrationTextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            hint = stringResource(id = R.string.hint_surname),
            value = vm.registrationFormState.value.surname,
            onValueChange = { surname ->
                vm.changeRegistrationFormState(
                    vm.registrationFormState.value.copy(
                        surname = surname
                    )
                )
            }
        )
        VerticalSpacer(size = 8)
        // The phone field is a classic View. The factory runs once, so its EditText is filled from
        // the form state only at creation; after that, edits flow from the field to the view model
        // and not the other way.
        AndroidView(
            factory = { ctx ->
                TextInputLayout(context).apply {
                    // The kit is attached to the TextInputLayout with the region's country code
                    // before the EditText is added.
                    phoneKit.attachToInput(this, countryIso2)
                    setPadding(0, 0, 0, 0)
                    isStartIconVisible = false
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    addView(EditText(ctx).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // Formats the stored number with the same country code the kit was
                        // attached with.
                        setText(
                            phoneKit.formatPhoneNumber(
                                vm.registrationFormState.value.phoneNumber,
                                countryIso2
                            )
                        )
                        // Registered after setText, so the initial text does not trigger
                        // validation; every later edit does.
                        doAfterTextChanged { number ->
                            validateAndChangePhoneNumber(
                                phoneKit,
                                vm,
                                number.toString()
                            )
                        }
                    })
                }
            }
        )
        VerticalSpacer(size = 8)
        // Shows the selected city's title; choosing a city goes through onCityFieldClick.
        RegistrationCityField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            value = vm.registrationFormState.value.city.title,
            onClick = onCityFieldClick
        )
        VerticalSpacer(size = 24)
        RegistrationPrivacyField(
            modifier = Modifier
                .fillMaxWidth(),
            vm = vm
        )
    }
}

// Keeps only digits and '+'; an invalid number is stored as empty
fun validateAndChangePhoneNumber(
    phoneKit: PhoneNumberKit,
    vm: RegistrationViewModel,
    value: String
) {
    // Example: "+7 (701) 123-45-67" becomes "+77011234567".
    val number = value.replace("[^0-9+]".toRegex(), "")
    // Validity comes from the kit's own state; the stripped number is used only for what is
    // stored.
    if (phoneKit.isValid()) {
        vm.changeRegistrationFormState(vm.registrationFormState.value.copy(phoneNumber = number))
    } else {
        vm.changeRegistrationFormState(
            vm.registrationFormState.value.copy(
                phoneNumber = ""
            )
        )
    }
}
