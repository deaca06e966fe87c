/*
 * Hosts the app's Compose UI in one activity and ties it to location permission handling and
 * system bar styling. onCreate sets up edge-to-edge drawing and gives the composition this
 * activity as the map-opening delegate, plus a screen-view logger. When the config is a
 * development one, it wraps the root view in a developer menu. It then registers the location
 * service for activity results. While started, and once the app state reaches its working state,
 * it closes any old rationale dialog on each location state, then resolves an error, requests
 * permissions or shows a new rationale dialog. That dialog reference is shared with onDestroy,
 * which dismisses it.
 */
package com.melnolio.delivery.ui

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.dev.menu.DevMenuContainer
import com.melnolio.delivery.location.LocationService
import com.melnolio.delivery.services.NavigationService
import com.melnolio.delivery.services.geoIntent
import com.melnolio.delivery.services.analytics.FirebaseScreenViewEventLogger
import com.melnolio.delivery.ui.analytics.LocalScreenViewEventLogger
import com.melnolio.delivery.ui.component.LocalOpenMapDelegate
import com.melnolio.delivery.ui.component.MapSelectorContext
import com.melnolio.delivery.ui.component.OpenMapDelegate
import com.melnolio.delivery.ui.state.SystemBar
import com.melnolio.delivery.ui.state.SystemBars
import com.melnolio.delivery.ui.state.isLight
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.compose.koinInject

class MainActivity : ComponentActivity(), OpenMapDelegate {

    private val vm: AppRootVM by viewModel()
    private val locationService: LocationService by inject()
    private val navigationService: NavigationService by inject()
    /**
     * Activity-scoped store from the AndroidX delegate, unlike the Koin-provided vm above; it is
     * handed to the root view in both branches.
     */
    private val viewModelStores: ViewModelStores by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            CompositionLocalProvider(
                LocalOpenMapDelegate provides this,
                LocalScreenViewEventLogger provides FirebaseScreenViewEventLogger
            ) {
                val appConfig: AppConfig = koinInject()
                if (appConfig.isDevelopment) {
                    DevMenuContainer {
                        AppRootView(viewModelStores)
                    }
                } else {
                    AppRootView(viewModelStores)
                }
            }
        }

        // Paired with unregisterForActivityResult at the end of onDestroy.
        locationService.registerForActivityResult(this)

        lifecycleScope.launch {
            // The block is cancelled on stop and rerun on each start, so the wait and the
            // collection restart every time the activity returns to the foreground.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Location states are handled only after this returns.
                vm.appState.awaitWorkingState()
                locationService.state.collect { state ->
                    handleLocationServiceState(state)
                }
            }
        }
    }

    override fun onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        permissionsRationaleDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        permissionsRationaleDialog = null
        super.onDestroy()
        locationService.unregisterForActivityResult()
    }

    private var permissionsRationaleDialog: Dialog? = null

    private fun enableEdgeToEdge() {
        // Sets the shared bar appearance to transparent with dark content before the collectors
        // below start applying it.
        SystemBars.resetAppearance(Color.Transparent, SystemBar.ContentStyle.DARK)

        val window = window
        val windowsInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Lets content draw behind the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The contrast flags exist from API 29; turning them off stops the system from adding a
        // scrim behind the transparent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }

        // Each collect suspends indefinitely, so each bar needs its own coroutine; these run until
        // the activity is destroyed, not only while it is started.
        lifecycleScope.launch {
            SystemBars.statusBar.appearance.collect { appearance ->
                window.statusBarColor = appearance.color.toArgb()
                windowsInsetsController.isAppearanceLightStatusBars = appearance.isLight()
            }
        }
        lifecycleScope.launch {
            SystemBars.navigationBar.appearance.collect { appearance ->
                window.navigationBarColor = appearance.color.toArgb()
                windowsInsetsController.isAppearanceLightNavigationBars = appearance.isLight()
            }
        }
    }

    override fun openMap(latitude: Double, longitude: Double, context: MapSelectorContext) {
        // allowTransit is the only part of the selector context used here.
        geoIntent(navigationService, latitude, longitude, context.allowTransit)
    }

    private fun handleLocationServiceState(state: LocationService.State) {
        // Each new state first closes the dialog from the previous state, so at most one rationale
        // dialog is shown.
        permissionsRationaleDialog?.dismiss()
        permissionsRationaleDialog = null
        // These states need no action beyond closing the old dialog.
        when (state) {
            is LocationService.State.Fine,
            is LocationService.State.Unknown,
            is LocationService.State.UnresolvableError -> {}
            is LocationService.State.ResolvableError -> {
                state.resolve(this)
            }
            is LocationService.State.MissingPermissions -> {
                // Without a rationale, the permissions are requested straight away.
                if (state.shouldShowRationale(this)) {
                    // The first callback requests the permissions; the second clears the field
                    // once this dialog is dismissed, if the field still holds it.
                    var dialog: Dialog? = null
                    // dialog is declared before assignment so the dismiss callback can compare by
                    // identity; a later state may already have stored a newer dialog that must not
                    // be cleared.
                    dialog = showLocationPermissionsRationaleDialog(
                        this,
                        { state.request(this) },
                        { if (permissionsRationaleDialog === dialog) permissionsRationaleDialog = null }
                    )
                    permissionsRationaleDialog = dialog
                } else {
                    state.request(this)
                }
            }
        }
    }

}
