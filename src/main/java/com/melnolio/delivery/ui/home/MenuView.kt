/*
 * Renders the courier side menu as a Compose screen. It reads the profile name, courier state and
 * next-shift info from a Koin-provided MenuViewModel, then turns the last two into a MenuState
 * through buildMenuState and its bind helpers. That MenuState decides whether the break button,
 * the next-shift notice and the menu rows appear. Two confirmation dialogs, one for starting a
 * break and one for logging out, are driven by remembered booleans that the click handlers set.
 * The supervisor call runs in the composition's coroutine scope and waits for the lifecycle to be
 * resumed before dialing, while the delete-account link opens through an ACTION_VIEW intent.
 */
package com.melnolio.delivery.ui.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils.FORMAT_NO_YEAR
import android.text.format.DateUtils.FORMAT_SHOW_DATE
import android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.withResumed
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.shifts.presentation.ShiftState
import com.melnolio.delivery.shifts.services.ShiftInfo
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.VerticalSpacer
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.order.CourierState
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary01
import com.melnolio.delivery.ui.theme.surfaceDark
import com.melnolio.delivery.ui.theme.surfaceGray03
import com.melnolio.delivery.ui.theme.surfaceLight
import com.melnolio.delivery.util.platform.dialIntent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import net.danlew.android.joda.DateUtils
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.koin.androidx.compose.koinViewModel

@Composable
fun MenuView(
    onDismissRequest: () -> Unit,
    onOrdersHistoryClick: () -> Unit
) {
    // koinViewModel returns the instance scoped to the current ViewModelStoreOwner, so
    // recompositions reuse the same model and its flows.
    val vm = koinViewModel<MenuViewModel>()
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    val profileName = vm.profileName.collectAsState()
    // This local flag covers only the supervisor phone lookup; the progress overlay shows while
    // either it or the view model's own loading state is true.
    val isLoading = remember { mutableStateOf(false) }
    InProgress(isLoading.value || vm.isLoading.value)

    val courierState = vm.courierState.collectAsState()
    val nextShiftInfo = vm.nextShiftInfo.collectAsState()
    // derivedStateOf re-runs buildMenuState only when courierState or nextShiftInfo changes. The
    // remember has no keys, so the Context captured on first composition is kept. LocalDate.now()
    // inside nextShiftDate is not a state read, so the today/tomorrow wording is recomputed only
    // when one of the two flows emits.
    val menuState = remember {
        derivedStateOf {
            buildMenuState(context, courierState.value, nextShiftInfo.value)
        }
    }

    // Confirm tracks the click, starts the break and closes the dialog, and cancel tracks and
    // closes. Dismissing by tapping outside only closes it, with no tracking call.
    val showStartShiftBreakDialog = remember { mutableStateOf(false) }
    if (showStartShiftBreakDialog.value) {
        AlertDialog(
            onDismissRequest = { showStartShiftBreakDialog.value = false },
            confirmButton = {
                PrimaryTextButton(
                    text = stringResource(R.string.begin_pause),
                    onClick = {
                        vm.trackClickToRestingStarted()
                        vm.startShiftBreak()
                        showStartShiftBreakDialog.value = false
                    }
                )
            },
            dismissButton = {
                OutlineTextButton(
                    text = stringResource(android.R.string.cancel),
                    onClick = {
                        vm.trackClickToCancelRestingStarted()
                        showStartShiftBreakDialog.value = false
                    }
                )
            },
            title = {
                BasicText(
                    text = stringResource(R.string.begin_pause_confirmation),
                    style = Typography.h4
                )
            },
            containerColor = surfaceLight
        )
    }

    // Confirm hands off to vm.logout; only the cancel button or dismissal set the flag back to
    // false.
    val showLogoutConfirmDialog = remember { mutableStateOf(false) }
    if (showLogoutConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showLogoutConfirmDialog.value = false },
            confirmButton = {
                PrimaryTextButton(
                    text = stringResource(R.string.logout),
                    onClick = vm::logout
                )
            },
            dismissButton = {
                OutlineTextButton(
                    text = stringResource(android.R.string.cancel),
                    onClick = { showLogoutConfirmDialog.value = false }
                )
            },
            title = {
                BasicText(
                    text = stringResource(R.string.logout_confirmation),
                    style = Typography.h4
                )
            },
            containerColor = surfaceLight
        )
    }

    // This scope is tied to MenuView's composition, so leaving the screen cancels a supervisor
    // lookup that is still in flight.
    val coroutineScope = rememberCoroutineScope()

    Column(
        Modifier
            .fillMaxSize()
            .background(surfaceDark)
            .systemBarsPadding()
    ) {
        // The first padding lies outside the clickable and the second inside it, so the tap target
        // is the icon plus 16 dp on every side, offset by a further 20 dp that does not react to
        // taps.
        Image(
            painter = painterResource(com.melnolio.delivery.R.drawable.ic_close_menu),
            contentDescription = null,
            modifier = Modifier
                .padding(20.dp)
                .clickable { onDismissRequest() }
                .padding(16.dp)
        )
        // weight(1f) gives the scrolling area all height left below the close icon.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            VerticalSpacer(16)
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(com.melnolio.delivery.R.drawable.avatar_placeholder),
                    contentDescription = null,
                    modifier = Modifier.requiredSize(60.dp),
                    contentScale = ContentScale.Fit
                )
                // The name is a LocalizedString resolved at composition and is cut to two lines
                // with an ellipsis.
                BasicText(
                    text = profileName.value.resolveToString(),
                    style = Typography.h4,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    color = { surfaceLight }
                )
            }
            // Only the WORKING and RESTING on-shift states set a button action, so the button
            // appears in no other state.
            if (menuState.value.buttonAction != ButtonAction.NONE) {
                VerticalSpacer(16)
                // The derived State object is passed rather than its value, so onButtonClick reads
                // the action current at click time.
                SmallButton(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    onClick = {
                        onButtonClick(
                            onDismissRequest,
                            vm,
                            menuState,
                            showStartShiftBreakDialog
                        )
                    },
                    content = {
                        BasicText(
                            text = menuState.value.buttonText.resolveToString().uppercase(),
                            style = Typography.button,
                            color = { surfaceDark }
                        )
                    }
                )
            }
            // Only the Initializing branch leaves nextShiftStatus at MenuState's default; every
            // other branch fills it from buildNextShiftStatus.
            if (menuState.value.nextShiftStatus.isNotEmpty()) {
                VerticalSpacer(16)
                NextShiftStatus(
                    string = menuState.value.nextShiftStatus,
                    modifier = Modifier.padding(horizontal = 20.dp)
                )
            }
            // Every branch except OnDelivery sets showItems to true; OnDelivery leaves it at
            // MenuState's default.
            if (menuState.value.showItems) {
                VerticalSpacer(16)
                // The menu is dismissed and the event tracked before navigation is requested.
                MenuRow(
                    onClick = {
                        onDismissRequest()
                        vm.trackNavigateToOrdersHistory()
                        onOrdersHistoryClick()
                    }
                ) {
                    MenuRowIcon(iconRes = com.melnolio.delivery.R.drawable.ic_orders_history)
                    MenuRowText(textRes = R.string.title_orders_history)
                }
                // A 2 dp divider, inset 40 dp at the start and 20 dp at the end, between the
                // history row and the logout row.
                Box(
                    Modifier
                        .padding(start = 40.dp, end = 20.dp, top = 5.dp, bottom = 5.dp)
                        .fillMaxWidth()
                        .height(2.dp)
                        .background(Color(0xFF242424))
                )
                // Tapping the row only opens the confirmation dialog; logout itself happens in the
                // dialog's confirm button.
                MenuRow(
                    onClick = { showLogoutConfirmDialog.value = true }
                ) {
                    MenuRowText(textRes = R.string.logout)
                }
            }
            Spacer(Modifier.weight(1f))
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(top = 16.dp, bottom = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The label is the only clickable element for account deletion and opens the link
                // described in onDeleteAccountClick.
                BasicText(
                    text = stringResource(R.string.delete_account_string),
                    modifier = Modifier.clickable {
                        onDeleteAccountClick(context)
                    },
                    style = Typography.body1,
                    color = { surfaceLight }
                )
                VerticalSpacer(8)
                BasicText(
                    text = vm.appVersion,
                    style = Typography.caption,
                    color = { Color.surfaceGray03 }
                )
                VerticalSpacer(16)
                // The click passes the local loading flag, so the overlay covers the whole phone
                // lookup.
                CallSupervisorButton(
                    onClick = {
                        onCallSupervisorClick(coroutineScope, vm, owner, isLoading, context)
                    }
                )
            }
        }
    }
}

/**
 * Builds a full-width row at least 52 dp tall. clickable comes before the horizontal padding, so
 * the whole width, including the 20 dp insets, responds to taps while the content stays inset.
 */
@Composable
private fun MenuRow(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * Draws the icon in a fixed 70 by 24 dp box. ContentScale.Inside only shrinks larger images and
 * never enlarges them, and the fixed width keeps each row's text at the same start offset whatever
 * the icon's size.
 */
@Composable
private fun MenuRowIcon(@DrawableRes iconRes: Int) {
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = Modifier
            .requiredWidth(70.dp)
            .requiredHeight(24.dp),
        contentScale = ContentScale.Inside
    )
}

/**
 * Shows a resource string at 20 sp in the light surface colour, with no line limit, so long labels
 * wrap.
 */
@Composable
private fun MenuRowText(@StringRes textRes: Int) {
    BasicText(
        text = stringResource(textRes),
        style = TextStyle(
            color = surfaceLight,
            fontSize = 20.sp
        )
    )
}

/**
 * Draws a rounded card with a tinted icon and the styled status text. The icon box is forced to 60
 * dp and then padded by 18 dp on each side, leaving 60 − 2 × 18 = 24 dp for the drawable.
 */
@Composable
private fun NextShiftStatus(string: AnnotatedString, modifier: Modifier = Modifier) {
    Row(
        modifier
            .fillMaxWidth()
            .background(Color(0x1EFFFFFF), RoundedCornerShape(16.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(com.melnolio.delivery.R.drawable.ic_exclamationmark_circle),
            contentDescription = null,
            modifier = Modifier
                .requiredSize(60.dp)
                .padding(18.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(color = Color.primary01)
        )
        BasicText(
            text = string,
            modifier = Modifier.padding(vertical = 8.dp),
            style = TextStyle(
                color = surfaceLight,
                fontSize = 17.sp
            )
        )
    }
}

/**
 * Wraps SmallButton with the upper-cased call-supervisor label; the caller supplies all behaviour
 * through onClick.
 */
@Composable
private fun CallSupervisorButton(onClick: () -> Unit) {
    SmallButton(
        onClick = onClick,
        content = {
            BasicText(
                text = stringResource(R.string.call_supervisor).uppercase(),
                style = Typography.button,
                color = { surfaceDark }
            )
        }
    )
}

/**
 * Builds a full-width rounded button. Instead of a ripple, it swaps its background colour while
 * pressed. The same interactionSource is given to clickable and to collectIsPressedAsState, which
 * is how the press is seen, and indication = null turns off the default ripple.
 */
@Composable
private fun SmallButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    Row(
        modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(
                when {
                    isPressed -> Color.surfaceGray03
                    else -> surfaceLight
                }
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
    }
}

/**
 * The when is used as an expression over CourierState and ShiftState, so adding a subtype or enum
 * value fails compilation here until it is mapped. For example, OnShift with WORKING gives the
 * begin-pause button and START_SHIFT_BREAK.
 */
private fun buildMenuState(context: Context, state: CourierState, nextShift: ShiftInfo?): MenuState {
    return when (state) {
        is CourierState.Initializing -> MenuState(
            showItems = true
        )

        is CourierState.Idle -> bindIdleShiftMenuState(context, nextShift)

        is CourierState.OnShift -> when (state.shiftState) {
            ShiftState.RESTING -> bindShiftRestingMenuState(context, nextShift)
            ShiftState.WORKING -> bindShiftWorkingMenuState(context, nextShift)
            ShiftState.TIME_TO_CLOSE_SHIFT -> bindTimeToCloseShiftMenuState(context, nextShift)
        }

        is CourierState.OnDelivery -> MenuState(
            nextShiftStatus = buildNextShiftStatus(context, nextShift)
        )
    }
}

/**
 * An idle courier gets the next-shift notice and menu rows but no break button.
 */
private fun bindIdleShiftMenuState(
    context: Context,
    nextShiftInfo: ShiftInfo?
): MenuState {
    return MenuState(
        nextShiftStatus = buildNextShiftStatus(context, nextShiftInfo),
        showItems = true
    )
}

/**
 * A working courier gets the begin-pause label and an action that opens the break confirmation
 * dialog.
 */
private fun bindShiftWorkingMenuState(
    context: Context,
    nextShiftInfo: ShiftInfo?
): MenuState {
    return MenuState(
        nextShiftStatus = buildNextShiftStatus(context, nextShiftInfo),
        showItems = true,
        buttonText = LocalizedString.resource(R.string.order_begin_pause),
        buttonAction = ButtonAction.START_SHIFT_BREAK
    )
}

/**
 * A resting courier gets the end-pause label, and that action ends the break with no dialog.
 */
private fun bindShiftRestingMenuState(
    context: Context,
    nextShiftInfo: ShiftInfo?
): MenuState {
    return MenuState(
        nextShiftStatus = buildNextShiftStatus(context, nextShiftInfo),
        showItems = true,
        buttonText = LocalizedString.resource(R.string.order_end_pause),
        buttonAction = ButtonAction.FINISH_SHIFT_BREAK
    )
}

/**
 * Shaped like the idle state: there is no break button once it is time to close the shift.
 */
private fun bindTimeToCloseShiftMenuState(
    context: Context,
    nextShiftInfo: ShiftInfo?
): MenuState {
    return MenuState(
        nextShiftStatus = buildNextShiftStatus(context, nextShiftInfo),
        showItems = true
    )
}

/**
 * Falls back to the no-next-shift text when info is null or startsAfterNow is false. So a shift
 * that has already begun also shows the fallback, not its start date.
 */
private fun buildNextShiftStatus(context: Context, shiftInfo: ShiftInfo?): AnnotatedString {
    return if (shiftInfo != null && shiftInfo.startsAfterNow) {
        buildNextShiftStatus(context, startAt = shiftInfo.shift.startAt)
    } else {
        AnnotatedString(context.getString(R.string.no_next_shift))
    }
}

/**
 * Only the date part is bold. pop(index) sits in finally so the style stack is closed even if
 * formatting throws, which keeps the builder consistent.
 */
private fun buildNextShiftStatus(context: Context, startAt: DateTime): AnnotatedString {
    return with(AnnotatedString.Builder()) {
        append(context.getString(R.string.has_next_shift))
        val index = pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
        try {
            append(nextShiftDate(context, startAt.toLocalDate()))
        } finally {
            pop(index)
        }
        toAnnotatedString()
    }
}

/**
 * Compares calendar dates in the default time zone. If the shift is on today's date, the today
 * resource is used as the pattern and no weekday is shown. On the next day the tomorrow resource
 * is used. Any later date uses "%s" plus the weekday. In every case the date is formatted without
 * the year and passed as the pattern's only argument.
 */
private fun nextShiftDate(context: Context, date: LocalDate): String {
    val today = LocalDate.now()
    val isToday = date.isEqual(today)
    val isTomorrow: Boolean = date.isEqual(today.plusDays(1))
    val datePattern = if (isToday) {
        context.getString(R.string.shift_today)
    } else if (isTomorrow) {
        context.getString(R.string.shift_tomorrow)
    } else {
        "%s"
    }
    // takeIf gives FORMAT_SHOW_WEEKDAY only when the date is neither today nor tomorrow, and null
    // otherwise, which the elvis operator turns into 0.
    val flags = FORMAT_SHOW_WEEKDAY.takeIf {
        !isToday && !isTomorrow
    } ?: 0
    // The joda-android DateUtils overload accepts a LocalDate directly, so no time-of-day or zone
    // conversion happens before formatting.
    return String.format(datePattern, DateUtils.formatDateTime(context, date, flags or FORMAT_NO_YEAR or FORMAT_SHOW_DATE))
}

/**
 * When no activity can handle the link, the exception is only recorded to Crashlytics and the user
 * sees nothing.
 */
private fun onDeleteAccountClick(context: Context) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.delete_account_link)))
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Firebase.crashlytics.recordException(e)
    }
}

/**
 * The phone number is fetched first. withResumed then suspends until the lifecycle is at least
 * RESUMED and runs tracking and dialing together in that state. If the app goes to the background
 * during the lookup, dialing waits for the return instead of launching from the background.
 */
private fun onCallSupervisorClick(
    scope: CoroutineScope,
    model: MenuViewModel,
    owner: LifecycleOwner,
    isLoading: MutableState<Boolean>,
    context: Context
) {
    scope.launch {
        // Set before the suspending lookup so the overlay is already showing while the number is
        // fetched.
        isLoading.value = true
        try {
            val phoneNumber = model.getSupervisorPhoneNumber()
            owner.lifecycle.withResumed {
                model.trackCallSupervisor()
                context.dialIntent(phoneNumber)
            }
        } catch (e: ActivityNotFoundException) {
            // An ActivityNotFoundException is caught before the generic Throwable branch, so it
            // posts the banner without the cancellation check.
            BannerData(
                title = LocalizedString.resource(R.string.app_error),
                type = BannerType.ERROR
            ).post()
        } catch (e: Throwable) {
            // Cancellation is rethrown; other failures post an error banner.
            ensureActive()
            BannerData(
                title = LocalizedString.resource(R.string.app_error),
                type = BannerType.ERROR
            ).post()
        } finally {
            // Reset in finally so the overlay clears after success, after a banner, and after
            // cancellation alike.
            isLoading.value = false
        }
    }
}

/**
 * Acts on the action stored in the derived MenuState at click time. Both break actions dismiss the
 * menu before doing anything else. Starting a break only tracks and raises the confirmation flag,
 * while finishing a break calls the view model straight away.
 */
private fun onButtonClick(
    onDismissRequest: () -> Unit,
    model: MenuViewModel,
    menuState: State<MenuState>,
    showStartShiftBreakDialog: MutableState<Boolean>
) {
    when (menuState.value.buttonAction) {
        // Never reached from the button in practice, since MenuView hides it when the action is
        // NONE.
        ButtonAction.NONE -> Unit
        ButtonAction.START_SHIFT_BREAK -> {
            onDismissRequest()
            model.trackViewRestingStartedActionsScreen()
            showStartShiftBreakDialog.value = true
        }

        ButtonAction.FINISH_SHIFT_BREAK -> {
            onDismissRequest()
            model.trackClickToRestingEnded()
            model.finishShiftBreak()
        }
    }
}
