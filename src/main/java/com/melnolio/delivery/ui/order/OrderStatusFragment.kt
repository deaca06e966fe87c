/*
 * Hosts the Compose order-status screen and connects it to the platform features it needs: camera
 * permission, the selfie photo screen, location permission prompts and opening maps. A selfie
 * request from the screen goes through the camera-permission launcher to the photo route, and the
 * returned image comes back through the listener keyed by REQUEST_KEY_SELFIE, where it starts the
 * next shift. Location state is collected while the view is started and turned into permission
 * requests, rationale dialogs or error resolution. The launcher and selfie listener are registered
 * while the fragment is being created, and the location service is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.melnolio.delivery.ui.order

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.location.LocationService
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.NavigationService
import com.melnolio.delivery.services.analytics.FirebaseScreenViewEventLogger
import com.melnolio.delivery.services.geoIntent
import com.melnolio.delivery.services.analytics.events.TrackEvent
import com.melnolio.delivery.services.analytics.events.TrackEvents
import com.melnolio.delivery.ui.LocalStoreOwner
import com.melnolio.delivery.ui.PhotoFragment
import com.melnolio.delivery.ui.showLocationPermissionsRationaleDialog
import com.melnolio.delivery.ui.analytics.LocalScreenViewEventLogger
import com.melnolio.delivery.ui.component.LocalOpenMapDelegate
import com.melnolio.delivery.ui.component.OpenMapDelegate
import com.melnolio.delivery.ui.home.HomeRoutes
import com.melnolio.delivery.ui.lifecycle.repeatOnViewLifecycle
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * The same key is used to register the result listener and to build the photo route, so the image
 * the photo screen returns reaches this fragment.
 */
const val REQUEST_KEY_SELFIE = "selfie"

class OrderStatusFragment : Fragment(), UserIdleViewDelegate {

    private val vm: OrderViewModel by activityViewModel()

    private val analytics: Analytics by inject()

    private val locationService: LocationService by inject()

    private val navigationService: NavigationService by inject()

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches the CREATED state.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                navigateToPhotoFragment()
            } else {
                showNoCameraPermissionDialog()
            }
        }

    /**
     * Holds at most one rationale dialog; it is cleared on every new location state and when the
     * dialog is dismissed.
     */
    private var permissionsRationaleDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregisterForActivityResult in onDestroy.
        locationService.registerForActivityResult(this)
        registerSelfieCallback()
    }

    override fun onDestroy() {
        super.onDestroy()
        locationService.unregisterForActivityResult()
    }

    private fun registerSelfieCallback() {
        // Posts the selfie analytics event before handing the image to the view model to start the
        // next shift.
        PhotoFragment.bindResultListener(this, REQUEST_KEY_SELFIE) { image ->
            analytics.post(TrackEvent(TrackEvents.COURIER_MAKE_SELFIE))
            vm.startNextShift(image)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = requireContext().run {
        ComposeView(this).apply {
            setBackgroundColor(Color.WHITE)
            // Disposes the composition with the view's lifecycle, since the fragment's view can be
            // destroyed and recreated while the fragment itself lives on.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                CompositionLocalProvider(
                    LocalStoreOwner provides requireActivity(),
                    LocalScreenViewEventLogger provides FirebaseScreenViewEventLogger,
                    LocalOpenMapDelegate provides OpenMapDelegate { lat, lng, context ->
                        requireActivity().geoIntent(navigationService, lat, lng, context.allowTransit)
                    }
                ) {
                    OrderStatusRoot()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection runs only while the view is at least STARTED and restarts each time it
        // returns there, so each restart can prompt again.
        repeatOnViewLifecycle(Lifecycle.State.STARTED) {
            locationService.state.collect(::handleLocationServiceState)
        }
    }

    /**
     * Called from the screen; the permission result arrives in cameraPermissionLauncher's
     * callback.
     */
    override fun takeSelfie() {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    private fun handleLocationServiceState(state: LocationService.State) {
        // Closes any dialog from the previous state first, so states that follow each other never
        // leave dialogs stacked.
        permissionsRationaleDialog?.dismiss()
        permissionsRationaleDialog = null
        when (state) {
            is LocationService.State.Fine,
            is LocationService.State.Unknown,
            is LocationService.State.UnresolvableError -> Unit

            is LocationService.State.ResolvableError ->
                state.resolve(activity = requireActivity())

            is LocationService.State.MissingPermissions -> requireActivity().apply {
                // When a rationale is due, the request waits for the dialog's positive button;
                // otherwise the permission is requested at once.
                if (state.shouldShowRationale(activity = this)) {
                    permissionsRationaleDialog = showLocationPermissionsRationaleDialog(
                        context = this,
                        onPositiveClick = { state.request(this) },
                        onDismiss = { permissionsRationaleDialog = null }
                    )
                } else {
                    state.request(activity = this)
                }
            }
        }
    }

    private fun navigateToPhotoFragment() {
        findNavController().navigate(HomeRoutes.photo(REQUEST_KEY_SELFIE, true))
    }

    private fun showNoCameraPermissionDialog() {
        requireContext().let { context ->
            AlertDialog.Builder(context)
                .setTitle(R.string.camera_permission_missing_title)
                .setMessage(R.string.camera_permission_missing_message)
                .setPositiveButton(R.string.open_settings) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // A package URI makes the settings intent open this app's own details page,
                    // where the user can grant the camera permission.
                    intent.data = Uri.fromParts("package", context.packageName, null)
                    startActivity(intent)
                }
                .show()
        }
    }
}
