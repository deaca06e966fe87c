/*
 * Chooses the screen to show from the app state that the root view model emits. Each state's
 * content gets its own view model store, looked up by the state's class, so view models live only
 * as long as that kind of state. A back-press exit dialog and a full-screen loader sit above every
 * state. Helpers suspend until the working state arrives and build an interview invitation from a
 * list of meetings.
 */
package com.melnolio.delivery.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import org.koin.androidx.compose.koinViewModel
import com.melnolio.delivery.courier.presentation.AuthView
import com.melnolio.delivery.courier.presentation.moderation.ModerationState
import com.melnolio.delivery.courier.presentation.moderation.ModerationView
import com.melnolio.delivery.data.MeetingInfo
import com.melnolio.delivery.remoteconfig.RemoteKey
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.FullscreenLoader
import com.melnolio.delivery.ui.component.MotoCourierAnimation
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.home.WorkingView
import com.melnolio.delivery.ui.theme.surfaceLight
import com.melnolio.delivery.util.platform.getActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

private val MIN_VERSION_CODE = RemoteKey("android_min_version_code", Int::class)
private val MIN_VERSION_CODE_SOFT = RemoteKey("android_min_version_code_soft", Int::class)

@Composable
fun AppRootView(viewModelStores: ViewModelStores) {
    // This is resolved before any per-state owner is provided, so the root view model stays in the
    // outer owner and is not dropped when stores are cleared.
    val vm = koinViewModel<AppRootVM>()
    ShowConfirmExitDialogOnBackPress()
    FullscreenLoader()
    val appStateState = vm.appState.collectAsState()

    // The owner is looked up by state class, so two Moderation values with different inner state
    // use the same store key; Loading gets no owner of its own.
    when (val appState = appStateState.value) {
        is AppState.Auth -> { ProvideViewModelStoreOwner(viewModelStores, appState) { AuthView() } }
        is AppState.Working -> { ProvideViewModelStoreOwner(viewModelStores, appState) { WorkingView() } }
        is AppState.Moderation -> { ProvideViewModelStoreOwner(viewModelStores, appState) { ModerationView(appState.state) } }
        is AppState.Loading -> LoadingView()
    }

    // Drop view model stores that belong to any state other than the current one
    LaunchedEffect(appStateState.value::class) {
        // The key is the state's class rather than its value, so this runs again only when the
        // kind of state changes: Auth to Working clears every store except Working's, while a new
        // Working value does nothing.
        viewModelStores.clearAllExcept(appStateState.value::class)
    }
}

@Composable
private fun ProvideViewModelStoreOwner(
    stores: ViewModelStores,
    state: AppState,
    content: @Composable () -> Unit
) {
    // A new owner wrapper is built on each recomposition around whatever store the class lookup
    // returns.
    val owner = ViewModelStoreOwner(stores.get(state::class))

    CompositionLocalProvider(
        LocalViewModelStoreOwner provides owner,
        content = content
    )
}

@Composable
private fun ShowConfirmExitDialogOnBackPress() {
    var showConfirmExitDialog by remember { mutableStateOf(false) }
    // This handler is always enabled, so a back press that reaches the root opens the dialog
    // instead of leaving. Handlers that nested screens register later take precedence.
    BackHandler { showConfirmExitDialog = true }
    if (showConfirmExitDialog) {
        // This is null when the context does not resolve to an activity, and then Exit does
        // nothing.
        val activity = LocalContext.current.getActivity()
        AlertDialog(
            onDismissRequest = { showConfirmExitDialog = false },
            containerColor = surfaceLight,
            title = { Text(stringResource(R.string.are_you_sure_you_want_to_exit)) },
            confirmButton = { PrimaryTextButton(stringResource(R.string.exit), onClick = { activity?.finish()}) },
            dismissButton = { OutlineTextButton(stringResource(android.R.string.cancel), onClick = { showConfirmExitDialog = false }) }
        )
    }
}

@Composable
private fun LoadingView() {
    Box(Modifier.fillMaxSize().background(surfaceLight), contentAlignment = Alignment.Center) {
        MotoCourierAnimation(Modifier.width(300.dp))
    }
}

suspend fun Flow<AppState>.awaitWorkingState() {
    // Returns at once if the flow already holds Working. It throws if the flow completes without
    // ever emitting Working.
    first { it is AppState.Working }
}

fun InterviewInvited(meetings: List<MeetingInfo>): ModerationState.InterviewInvited {
    // Only the first meeting is used. An empty list gives an invitation with a null place and a
    // null time.
    val interviewInfo = meetings.firstOrNull()
    return ModerationState.InterviewInvited(
        place = interviewInfo?.place,
        time = interviewInfo?.date,
    )
}
