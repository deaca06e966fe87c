/*
 * Hosts the home navigation graph inside a drawer and keeps the user on it only while they are
 * authorized and their profile status is ready to work. onCreate inflates the binding, then starts
 * coroutines in the lifecycle scope: a profile refresh loop, an unauthorized-state watcher, a menu
 * event listener and a profile status watcher. Both watchers leave through
 * navigateToWizardActivity, which replaces the task with WizardActivity. The status bar colour
 * comes from combining the shared StatusBar appearance with the drawer's slide offset, so it
 * darkens as the drawer opens.
 */
package com.melnolio.delivery.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.luminance
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.databinding.ActivityHomeBinding
import com.melnolio.delivery.dev.menu.withDevMenu
import com.melnolio.delivery.ui.BaseActivity
import com.melnolio.delivery.ui.state.StatusBar
import com.melnolio.delivery.ui.wizard.WizardActivity
import com.melnolio.delivery.util.events.EventBus
import com.melnolio.delivery.util.events.MenuEvent
import com.melnolio.delivery.utils.getScreenWidth
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.data.awaitUnauthorizedState
import com.melnolio.delivery.data.UserStatus
import com.melnolio.delivery.data.isReadyToWork
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.Flow
import org.koin.android.ext.android.inject

class HomeActivity: BaseActivity() {
    /**
     * Assigned in onCreate before any coroutine starts, and every later read goes through it,
     * including navHostFragment and the drawer flows.
     */
    private lateinit var binding: ActivityHomeBinding

    private val appConfig: AppConfig by inject()
    private val eventBus: EventBus by inject()
    private val profileRepository: ProfileRepository by inject()
    private val preferences: PreferencesProvider by inject()
    internal val authRepository: AuthRepository by inject()

    /**
     * Valid only after onCreate has inflated the binding.
     */
    override val navHostFragment: NavHostFragment
        get() = binding.navHostFragment.getFragment<NavHostFragment>()

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBar.resetAppearance(Color.WHITE)

        binding = ActivityHomeBinding.inflate(layoutInflater)

        // Expose the dev menu button
        setContentView(
            if (appConfig.isDevelopment) {
                binding.root.withDevMenu()
            } else {
                binding.root
            }
        )
        setupConfirmExitDialog()

        // The graph is assigned after setContentView, because navHostFragment is looked up through
        // the inflated binding.
        navController.graph = navController.createHomeGraph()

        // Set the menu fragment layout width to the screen width
        binding.menuFragmentLayout.updateLayoutParams { width = getScreenWidth() }

        // Update status bar color depending on the drawer offset
        lifecycleScope.launch { observeStatusBarColor() }

        // Update profile
        lifecycleScope.launch {
            while (isActive) {
                try {
                    profileRepository.updateProfile()
                } catch (e: Throwable) {
                    // Rethrows only if this coroutine was cancelled, so cancellation is not
                    // swallowed. Other failures are ignored, and the loop tries again after the
                    // next delay.
                    ensureActive()
                }
                delay(5.minutes)
            }
        }

        // Return to the wizard once the user becomes unauthorized
        lifecycleScope.launch {
            // The wait is cancelled on stop and restarted on each start, so the redirect happens
            // only while the activity is started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                authRepository.awaitUnauthorizedState()
                navigateToWizardActivity()
            }
        }

        // Not tied to STARTED, so menu events still open or close the drawer while the activity is
        // stopped, until the scope ends.
        lifecycleScope.launch { observeMenuEvents() }

        // Handle profile status changes
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeProfileStatus()
            }
        }
    }
    // endregion

    // region Profile status observing
    private suspend fun observeProfileStatus() {
        // distinctUntilChanged stops repeated profile writes with the same status from calling
        // handleProfileStatus again.
        preferences.profile().asFlow()
            .map { profile -> profile.status }
            .distinctUntilChanged()
            .collect { status -> handleProfileStatus(status) }
    }
    // endregion

    private suspend fun observeMenuEvents() {
        eventBus.filterIsInstance<MenuEvent>().collect { event ->
            when (event) {
                is MenuEvent.Open -> binding.drawer.openDrawer(Gravity.START)
                is MenuEvent.Close -> binding.drawer.closeDrawer(Gravity.START)
            }
        }
    }

    private fun handleProfileStatus(status: UserStatus) {
        if (!status.isReadyToWork) {
            navigateToWizardActivity()
        }
    }

    internal fun navigateToWizardActivity() {
        // The auth watcher and the status watcher can both call this. Once finish() has run, later
        // calls return here, so WizardActivity is not started twice.
        if (isFinishing) return

        val intent = Intent(this, WizardActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK removes the home screen from the back stack, so
            // pressing back in the wizard cannot return here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    /**
     * Composites drawer backdrop over the [StatusBar.appearance]'s color
     */
    private suspend fun observeStatusBarColor() {
        val window = requireNotNull(window)
        val controller = WindowInsetsControllerCompat(window, window.decorView)

        // Black is laid over the appearance colour with alpha round(255 × offset). At offset 0.5
        // the alpha is 128; over white that gives a grey channel of about 255 × 127/255 = 127,
        // with luminance near 0.21.
        combine(StatusBar.appearance, drawerSlideOffset()) { appearance, slideOffset ->
            val color = ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(
                    Color.BLACK, (255 * slideOffset).roundToInt()
                ),
                appearance.color.toArgb(),
            )
            window.statusBarColor = color

            val isLight = when (appearance.contentStyle) {
                // In the half-open example, luminance is below 0.5, so isLight is false and the
                // status bar icons turn light.
                StatusBar.ContentStyle.AUTO -> color.luminance > 0.5
                // isAppearanceLightStatusBars set to true draws dark icons, which is what the DARK
                // content style asks for.
                StatusBar.ContentStyle.DARK -> true
                StatusBar.ContentStyle.LIGHT -> false
            }
            controller.isAppearanceLightStatusBars = isLight
        }.collect()
    }

    /**
     * Returns a sequence of [DrawerLayout]'s slide offsets
     */
    private fun drawerSlideOffset(): Flow<Float> = callbackFlow {
        val drawer = binding.drawer

        val listener = object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                // Opened and closed send exactly 1 and 0, so the colour settles exactly even when
                // the last slide offset was fractional.
                trySendBlocking(1f)
            }

            override fun onDrawerClosed(drawerView: View) {
                trySendBlocking(0f)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                trySendBlocking(slideOffset)
            }
        }

        // emit initial value
        // combine emits nothing until both flows have a value, so the current drawer state is sent
        // before any slide happens.
        trySendBlocking(if (drawer.isOpen) 1f else 0f)

        drawer.addDrawerListener(listener)
        // Keeps the flow open while it is collected, and removes the listener when the collector
        // is cancelled.
        awaitClose { drawer.removeDrawerListener(listener) }
    }
}
