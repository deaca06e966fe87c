/*
 * Shows the registration step where the user enters the verification code sent to their phone
 * number. A collapsing toolbar body sits above a white button column pinned to the bottom.
 * VerifyPhoneNumberScreen owns the layout and the actions. It passes the phone number from
 * vm.registrationFormState and the same RegistrationViewModel to VerifyPhoneNumberScreenContent,
 * which draws the picture, the number, PinCodeView and either a resend link or a countdown. The
 * view model holds all state: pincode enables confirming, secondsToRetry picks resend or
 * countdown, and the pin state is cleared when the screen leaves composition.
 */
package com.melnolio.delivery.ui.wizard.register.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.melnolio.delivery.navigation.BackNavTarget
import com.melnolio.delivery.navigation.Navigator
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.basecomposeviews.toolbar.AnimatedToolbar
import com.melnolio.delivery.ui.basecomposeviews.toolbar.CollapsingToolbarComponent
import com.melnolio.delivery.ui.component.ToolbarBackIcon
import com.melnolio.delivery.ui.component.VerticalSpacer
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.state.keyboardAsState
import com.melnolio.delivery.ui.theme.orange
import com.melnolio.delivery.ui.theme.typography
import com.melnolio.delivery.ui.wizard.register.RegistrationViewModel
import com.melnolio.delivery.ui.wizard.register.composables.PinCodeView

import kotlinx.coroutines.launch

import org.koin.compose.koinInject

@Composable
fun VerifyPhoneNumberScreen(modifier: Modifier, vm: RegistrationViewModel) {

	val navigator: Navigator = koinInject()
	val coroutineScope = rememberCoroutineScope()
	val keyboardController = LocalSoftwareKeyboardController.current

	// The constant key means this effect starts once per entry into composition. Its onDispose
	// runs clearPinCodeState whenever the screen leaves, whatever way the user leaves it.
	DisposableEffect("clearPinCodeEffect") {
		onDispose {
			vm.clearPinCodeState()
		}
	}

	ConstraintLayout(modifier = modifier) {

		val (toolbar, buttons) = createRefs()

		Box(
			modifier = Modifier
				.fillMaxWidth()
				.constrainAs(toolbar) {
					// The toolbar box runs from the parent top down to the bottom of the button
					// column, so it lies under the buttons. The column is drawn later with a white
					// background and covers the lower part of the body.
					top.linkTo(parent.top)
					bottom.linkTo(buttons.bottom)
					height = Dimension.fillToConstraints
				},
			contentAlignment = Alignment.TopStart
		) {
			CollapsingToolbarComponent(
				modifier = Modifier.fillMaxSize(),
				isToolbarCollapsing = false,
				toolBarContent = { progress ->
					AnimatedToolbar(
						modifier = Modifier.fillMaxWidth(),
						navigationIcon = {
							ToolbarBackIcon {
								// The toolbar back icon goes through the navigator with
								// BackNavTarget. The change-number button below calls vm.goBack()
								// instead, so the two back paths differ.
								navigator.navigate(BackNavTarget)
							}
						},
						{},
						progress = progress
					)
				}, body = { scrollState ->
					VerifyPhoneNumberScreenContent(
						Modifier.fillMaxWidth(),
						vm.registrationFormState.value.phoneNumber,
						vm,
						scrollState
					)
				}
			)
		}

		Column(
			modifier = Modifier
				.fillMaxWidth()
				.constrainAs(buttons) {
					start.linkTo(parent.start)
					end.linkTo(parent.end)
					bottom.linkTo(parent.bottom)
				}
				.background(Color.White),
			verticalArrangement = Arrangement.spacedBy(16.dp),
			horizontalAlignment = Alignment.Start
		) {

			VerticalSpacer(h = 8)

			OutlineTextButton(
				Modifier
					.padding(start = 24.dp, end = 24.dp)
					.fillMaxWidth()
					.height(48.dp),
				stringResource(id = R.string.registration_change_phone_number),
				onClick = {
					vm.goBack()
				}
			)

			val text = stringResource(id = R.string.confirm_string)
			// Confirmation is only possible once every pin digit is filled in
			val isActionEnabled = vm.pincode.value.all { it.isNotEmpty() }

			PrimaryTextButton(
				Modifier
					.fillMaxWidth()
					.padding(start = 24.dp, end = 24.dp)
					.height(48.dp),
				text,
				enabled = isActionEnabled,
				onClick = {
					keyboardController?.hide()
					coroutineScope.launch {
						vm.verifyNumber()
					}
				}
			)

			VerticalSpacer(h = 8)
		}

	}
}

@Composable
fun VerifyPhoneNumberScreenContent(
	modifier: Modifier,
	phoneNumber: String,
	vm: RegistrationViewModel,
	scrollState: ScrollState
) {

	val coroutineScope = rememberCoroutineScope()
	val keyboard by keyboardAsState()
	val keyboardHeight = keyboard.height

	// Keyed on keyboard height, so this runs on first composition and again each time the keyboard
	// opens, closes or resizes. It scrolls to 240 pixels short of the end, for example maxValue
	// 600 gives 360.
	LaunchedEffect(keyboardHeight) {
		scrollState.animateScrollTo(scrollState.maxValue - 240)
	}

	// Bottom padding equal to the keyboard height adds room at the end of the body, so the lower
	// content can scroll above the keyboard.
	Column(
		modifier = modifier.padding(bottom = keyboardHeight),
		horizontalAlignment = Alignment.CenterHorizontally,
		verticalArrangement = Arrangement.spacedBy(24.dp)
	) {

		Image(
			painter = painterResource(id = com.melnolio.delivery.R.drawable.ic_phone_confirmation),
			contentDescription = "",
			modifier = Modifier
				.height(150.dp),
			contentScale = ContentScale.Fit
		)

		// The title is the resource text followed by the phone number on a new line, with only the
		// number in orange.
		val getVerificationTitle = buildAnnotatedString {
			append(stringResource(id = R.string.registration_get_verification_code))

			withStyle(style = SpanStyle(color = orange)) {
				append("\n${phoneNumber}")
			}
		}

		Text(
			text = getVerificationTitle,
			modifier = Modifier
				.padding(horizontal = 24.dp),
			textAlign = TextAlign.Center,
			style = typography.body1
		)

		PinCodeView(vm = vm)

		// A value of zero means a new code may be requested, so the clickable resend text replaces
		// the countdown.
		if (vm.secondsToRetry.intValue == 0) {
			val resendCodeString = stringResource(id = R.string.registration_resend_code)

			Text(
				text = resendCodeString,
				modifier = Modifier
					.clickable {
						// Resending runs registerCourier(true) in this composable's own coroutine
						// scope. Nothing here stops repeated taps while a call is still running.
						coroutineScope.launch {
							vm.registerCourier(true)
						}
					},
				color = orange,
				style = typography.body1
			)
		} else {
			// The count selects the plural form and is also the format argument. With 5 seconds
			// left, the form for 5 is chosen and filled with 5.
			Text(
				text = pluralStringResource(
					id = R.plurals.registration_get_verification_code_time,
					count = vm.secondsToRetry.intValue,
					vm.secondsToRetry.intValue
				),
				modifier = Modifier
					.padding(horizontal = 24.dp),
				textAlign = TextAlign.Center,
				style = typography.body1
			)
		}
	}
}
