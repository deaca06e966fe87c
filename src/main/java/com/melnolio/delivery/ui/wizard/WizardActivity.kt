/*
 * Decides, at start-up and after a login, which screen the user sees, based on authorization and a
 * cached or freshly fetched profile. onCreate routes event bus traffic to handleEvent and calls
 * initialLoad. initialLoadAsync then shows the wizard graph, goes to HomeActivity when offline
 * work is possible, or fetches the profile and passes it to handleProfile. handleProfile stores
 * the profile and either goes home or runs the version checks and meetings fetch, after which
 * handleProfileWithMeetings picks a status screen. profileWithMeetingsJob and navigationJob are
 * cancelled before they are replaced, so only the latest profile handling and home navigation stay
 * pending.
 */
package com.melnolio.delivery.ui.wizard

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.R
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.databinding.ActivityWizardBinding
import com.melnolio.delivery.dev.menu.withDevMenu
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.network.isOffline
import com.melnolio.delivery.network.isUnauthorized
import com.melnolio.delivery.remoteconfig.RemoteConfig
import com.melnolio.delivery.remoteconfig.RemoteKey
import com.melnolio.delivery.resources.R as ResourcesR
import com.melnolio.delivery.services.analytics.events.DocumentScreenResultEvent
import com.melnolio.delivery.ui.BaseActivity
import com.melnolio.delivery.ui.home.HomeActivity
import com.melnolio.delivery.ui.wizard.login.LoginFragment
import com.melnolio.delivery.util.events.Event
import com.melnolio.delivery.util.events.EventBus
import com.melnolio.delivery.utils.buildSupportLink
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.LogsRepository
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.data.UnauthorizedException
import com.melnolio.delivery.data.withAuthorizedState
import com.melnolio.delivery.data.Profile
import com.melnolio.delivery.data.UserStatus
import com.melnolio.delivery.data.isReadyToWork
import com.melnolio.delivery.orders.data.OfflineOrdersRepository
import com.melnolio.delivery.orders.data.isNotEmpty
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.OrderStatus
import com.melnolio.delivery.orders.services.OrdersController
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.util.Locale
import kotlin.coroutines.coroutineContext

// Ключи remote config с минимальным кодом версии: жёсткий и мягкий порог.
private val ANDROID_MIN_VERSION_CODE = RemoteKey("android_min_version_code", Int::class)
private val ANDROID_MIN_VERSION_CODE_SOFT = RemoteKey("android_min_version_code_soft", Int::class)

class WizardActivity : BaseActivity() {

    // Assigned in onCreate; every view access in this class, including those from coroutines,
    // depends on this having happened first.
    private lateinit var binding: ActivityWizardBinding
    // Koin's inject resolves each of these fields lazily, on first access, not when the activity
    // is constructed.
    private val prefs: PreferencesProvider by inject()
    // Read both by the collector started in onCreate and by skipVersionEvents.
    internal val eventBus: EventBus by inject()
    private val profileRepository: ProfileRepository by inject()
    private val logs: LogsRepository by inject()
    private val analytics: Analytics by inject()
    private val appConfig: AppConfig by inject()
    private val remoteConfig: RemoteConfig by inject()
    private val authRepository: AuthRepository by inject()
    private val healthStatusObserver: HealthStatusObserver by inject()
    private val offlineOrdersRepository: OfflineOrdersRepository by inject()
    private val ordersController: OrdersController by inject()

    // Set by handleProfile and cancelled on each new call, so the version check and meetings fetch
    // for an older profile cannot overwrite the screen for a newer one.
    private var profileWithMeetingsJob: Job? = null
    // postNavigateToHomeActivity cancels the previous value, so at most one move to HomeActivity
    // waits for STARTED.
    private var navigationJob: Job? = null

    // Read through binding, so it must not be accessed before onCreate inflates it.
    override val navHostFragment: NavHostFragment
        get() = binding.navHostFragment.getFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWizardBinding.inflate(layoutInflater)
        // In development builds the root is wrapped by withDevMenu; the same flag stops the
        // load-failure dialog from finishing the activity when it is dismissed.
        setContentView(if (appConfig.isDevelopment) binding.root.withDevMenu() else binding.root)

        setupConfirmExitDialog()

        // Offset the loading animation relative to its size
        binding.loading.addOnLayoutChangeListener { iv, _, _, _, _, _, _, _, _ ->
            iv.apply {
                // The shift is recomputed on every layout change so it follows the view's size;
                // for example, a 200×100 view moves 5 px left and 5 px up.
                translationX = -width * 0.025f
                translationY = -height * 0.05f
            }
        }

        // Visible until a load's finally block hides it, or until the unauthorized branch of
        // initialLoadAsync hides it.
        binding.loading.visibility = VISIBLE

        // Every destination change resets the status bar to white.
        navController.addOnDestinationChangedListener { _, _, _ ->
            window?.statusBarColor = Color.WHITE
        }

        lifecycleScope.launch {
            // Collection runs while the lifecycle is at least CREATED, that is, until destruction,
            // and passes every event to handleEvent on the main thread.
            repeatOnLifecycle(Lifecycle.State.CREATED) { eventBus.collect { handleEvent(it) } }
        }

        // Called after the collector is launched; the load itself runs in a separate coroutine.
        initialLoad()
    }

    internal fun handleEvent(event: Event) {
        // Only LoginSuccessEvent has an effect; every other event falls through to Unit.
        when (event) {
            is LoginFragment.LoginSuccessEvent -> {
                // Hides the login host and shows the loading view while the fresh profile is
                // fetched.
                binding.loading.visibility = VISIBLE
                binding.hostLayout.visibility = GONE
                lifecycleScope.launch {
                    try {
                        val profile = profileRepository.updateProfile()
                        handleProfile(profile)
                    } catch (e: Throwable) {
                        // Rethrows if the coroutine was cancelled, so a cancellation neither logs
                        // the user out nor shows a toast.
                        coroutineContext.ensureActive()
                        // Any real failure logs the user out, so the login has to be done again.
                        authRepository.logout()
                        // Network and unauthorized failures are expected, so they are not sent to
                        // Crashlytics.
                        if (!e.isNetworkError && !e.isUnauthorized) {
                            Firebase.crashlytics.recordException(e)
                        }
                        binding.hostLayout.visibility = VISIBLE
                        showErrorToast(R.drawable.ic_alert, getString(ResourcesR.string.profile_get_failed))
                    } finally {
                        // Runs on success, failure and cancellation alike.
                        binding.loading.visibility = GONE
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * Запускает начальную загрузку данных
     */
    internal fun initialLoad() {
        logs.d("Start initial load")
        // Sent with the device locale here and again in handleProfile once a profile arrives.
        profileRepository.updateLang(Locale.getDefault())

        lifecycleScope.launch {
            initialLoadAsync()
        }
    }

    private suspend fun initialLoadAsync() {
        // Not authorized
        if (!authRepository.isAuthorized().value) {
            binding.loading.visibility = GONE
            binding.hostLayout.visibility = VISIBLE
            navigateToRegionFragment()
            return
        }

        // Locally cached
        val canWorkOffline = healthStatusObserver.isOffline ||
            offlineOrdersRepository.isNotEmpty() ||
            canChangeOrderStatusOffline()

        // The || chain above stops at the first true, so ordersController is read only when the
        // observer is not offline and no offline orders are stored. Both a reason to work offline
        // and a cached profile whose status isReadyToWork are needed; for example, offline with a
        // cached status that is not ready falls through to the network fetch.
        if (canWorkOffline && prefs.profile().get().status.isReadyToWork) {
            // forceCheck is triggered only when the observer currently reports online, and then
            // navigation goes ahead without waiting for it.
            if (healthStatusObserver.isOnline.value) healthStatusObserver.forceCheck()
            postNavigateToHomeActivity()
            return
        }

        try {
            val profile = profileRepository.updateProfile()
            handleProfile(profile)
        } catch (e: Throwable) {
            // A cancellation is rethrown here, so a destroyed activity shows no dialog.
            coroutineContext.ensureActive()
            binding.hostLayout.visibility = VISIBLE
            // Show Error dialog only if we authorized
            if (authRepository.isAuthorized().value) {
                showLoadFailedDialog(e)
            } else {
                withStarted { navigateToRegionFragment() }
            }
        } finally {
            // Hides the loading view on every path, including a cancellation.
            binding.loading.visibility = GONE
        }
    }

    // Takes the current value of ordersController.orders, treats null as an empty list, and so
    // returns false when no orders are held.
    private suspend fun canChangeOrderStatusOffline(): Boolean {
        // Reads the orders the controller holds now.
        return ordersController.orders.value.orEmpty().any { it.canChangeOrderStatusOffline() }
    }

    // True for exactly these three statuses; any other status returns false.
    private fun OrderDetails.canChangeOrderStatusOffline(): Boolean {
        return status == OrderStatus.COURIER_TAKEN
            || status == OrderStatus.COURIER_ARRIVED_DELIVERY
            || status == OrderStatus.TAKE_PAYMENT
    }

    // The message separates network errors from all other errors. OK finishes the activity; Logout
    // clears authorization and starts a fresh WizardActivity.
    private fun showLoadFailedDialog(throwable: Throwable) {
        val dialog = AlertDialog.Builder(this)
            .setMessage(
                if (throwable.isNetworkError) ResourcesR.string.no_network_error
                else ResourcesR.string.check_network_error
            )
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .setNegativeButton(ResourcesR.string.logout) { _, _ ->
                authRepository.logout()
                // The new WizardActivity runs initialLoad again without authorization; outside
                // development builds, this instance is finished by the dismiss listener.
                startActivity(Intent(this, WizardActivity::class.java))
            }
            .create()
        dialog.setOnDismissListener {
            // Button presses and back both dismiss the dialog, so any of them finishes the
            // activity except in development builds, where it stays open.
            if (!appConfig.isDevelopment) {
                finish()
            }
        }
        dialog.show()
    }

    /**
     * Сохраняет полученный профиль и выбирает следующий экран
     */
    internal fun handleProfile(profile: Profile) {
        // Stops earlier version and meetings work before this profile is handled.
        profileWithMeetingsJob?.cancel()
        profileWithMeetingsJob = null

        // The profile id becomes the user id for both crash reports and analytics.
        FirebaseCrashlytics.getInstance().setUserId(profile.id)
        Firebase.analytics.setUserId(profile.id)
        profileRepository.updateLang(Locale.getDefault())

        // Stored before any navigation, so the offline shortcut in initialLoadAsync can read it on
        // the next start.
        prefs.profile().set(profile)

        // An authorized user with a ready profile goes straight home; every other profile passes
        // through the version checks and the meetings fetch.
        if (authRepository.isAuthorized().value && profile.status.isReadyToWork) {
            postNavigateToHomeActivity()
            return
        }

        profileWithMeetingsJob = lifecycleScope.launch {
            try {
                authRepository.withAuthorizedState {
                    // When checkMinVersionInstalled returns true, a version screen is already
                    // shown and nothing more happens here; otherwise meetings are fetched and a
                    // status screen is chosen.
                    val profileWithMeetings = if (!checkMinVersionInstalled(profile)) {
                        fetchProfileWithMeetings(profile)
                    } else null
                    profileWithMeetings?.let {
                        handleProfileWithMeetings(it)
                    }
                }
            } catch (e: UnauthorizedException) {
                // no-op
            } catch (e: Throwable) {
                // Rethrows cancellation, so a replaced or cancelled job is not treated as a failed load.
                coroutineContext.ensureActive()
                // An UnauthorizedException is dropped by the catch above without any UI; other
                // failures reveal the host and offer retry options through the dialog.
                binding.hostLayout.visibility = VISIBLE
                showLoadFailedDialog(e)
            }
        }
    }

    /**
     * Обработка полученных данных
     */
    internal fun handleProfileWithMeetings(profileWithMeetings: ProfileWithMeetings) {
        val (profile, meetings) = profileWithMeetings
        // Each status maps to a StatusInfoFragment start screen or to home; a status not listed
        // here only makes the host visible.
        when (profile.status) {
            UserStatus.USER_DEACTIVATED, UserStatus.USER_TEMPORAL_BLOCKED -> showWaitingFragment(
                StatusInfoFragment.blockedArguments(
                    this,
                    buildSupportLink(
                        resources.getString(ResourcesR.string.blocked_title_text),
                        resources.getString(ResourcesR.string.blocked_title_text_link),
                        android.R.color.white
                    )
                )
            )
            UserStatus.DENIAL -> showWaitingFragment(
                StatusInfoFragment.appNotApprovedArguments(
                    this,
                    buildSupportLink(
                        getString(ResourcesR.string.app_not_approved_desc),
                        getString(ResourcesR.string.app_not_approved_lint_text),
                        android.R.color.white
                    )
                )
            )
            UserStatus.UNKNOWN -> showWaitingFragment(
                StatusInfoFragment.unknownArguments(
                    this,
                    buildSupportLink(
                        getString(ResourcesR.string.unknown_title_text),
                        getString(ResourcesR.string.unknown_title_text_link),
                        android.R.color.white
                    )
                )
            )
            UserStatus.INTERVIEW_WAITING -> {
                showWaitingFragment(
                    StatusInfoFragment.initialDataSentArguments(this)
                )

            }
            UserStatus.INTERVIEW_INVITED -> {
                // Takes the last meeting in the list; an empty list gives a null place and date.
                val meeting = meetings.lastOrNull()
                showWaitingFragment(
                    StatusInfoFragment.invitedForInterviewArguments(
                        this,
                        meeting?.place,
                        meeting?.date,
                    )
                )
            }
            UserStatus.DATA_FILL_WAITING -> {
                // The analytics event is posted only when the profile has documents; the screen is
                // shown either way.
                if (profile.hasDocs) {
                    analytics.post(DocumentScreenResultEvent())
                }
                showWaitingFragment(
                    StatusInfoFragment.dataSentArguments(this)
                )
            }
            UserStatus.WORKING_WITH_SCHEDULE, UserStatus.COURIER_INTERN -> {
                postNavigateToHomeActivity()
            }
            else -> Unit
        }
        // Runs for every status, including those that only post navigation home.
        binding.hostLayout.visibility = VISIBLE
    }

    // Fetches a fresh profile first and then fetches its meetings.
    internal suspend fun fetchProfileWithMeetings() =
        profileRepository.updateProfile().let { fetchProfileWithMeetings(it) }

    internal suspend fun fetchProfileWithMeetings(profile: Profile): ProfileWithMeetings {
        // Только если пользователь приглашен на встречку
        // запрашиваем адрес и время встречи
        val meetings = when (profile.status) {
            // Meetings are requested only for INTERVIEW_INVITED; every other status gets an empty
            // list with no request.
            UserStatus.INTERVIEW_INVITED -> profileRepository.meetings()
            else -> listOf()
        }
        return ProfileWithMeetings(profile, meetings)
    }

    private fun postNavigateToHomeActivity() {
        navigationJob?.cancel()
        // withStarted holds the navigation until the activity is at least STARTED, so a navigation
        // posted in the background runs when the activity returns.
        navigationJob = lifecycleScope.launch {
            withStarted { navigateToHomeActivity() }
        }
    }

    internal fun navigateToHomeActivity() {
        // Skips the start if the activity is already finishing, so two navigations that both reach
        // this point start HomeActivity only once.
        if (!isFinishing) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    // Emits Unit for each UpdateSkip event on the bus and drops every other event.
    internal fun skipVersionEvents(): Flow<Unit> =
        eventBus.mapNotNull { event -> if (event is UpdateSkip) Unit else null }

    /**
     * Если версия меньше минимальной, то очищает навигационный стек
     * и выводит экран, что версия устарела.
     * Возвращает true если версия устарела
     */
    private fun checkMinVersionInstalled(profile: Profile): Boolean {
        //min version configured in server (cannot use this build)
        val minVersionCode = remoteConfig.get<Int>(ANDROID_MIN_VERSION_CODE) ?: 0

        //soft version
        val softMinVersionCode: Int =
            remoteConfig.get<Int>(ANDROID_MIN_VERSION_CODE_SOFT) ?: 0
        // The installed version code of this build
        val installedVersionCode = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
        // Missing config keys default to 0, so they never block. The hard check compares the
        // installed version code; for example, installed 120 with a minimum of 125 shows
        // wrongVersion with null and returns true.
        if (installedVersionCode < minVersionCode) {
            showWaitingFragment(StatusInfoFragment.wrongVersion(this, null))
            return true
        }

        //check soft version
        if (prefs.version().get() < softMinVersionCode) {
            //show offer to update if not close countdown
            showWaitingFragment(StatusInfoFragment.wrongVersion(this, softMinVersionCode))

            //wait when run out timeout or user close update dialog
            lifecycleScope.launch {
                // Reached when prefs.version() is below the soft minimum, for example a stored 118
                // against 120. Each UpdateSkip fetches meetings for the same profile again and
                // shows its status screen; this collector is not kept in profileWithMeetingsJob,
                // so it lasts as long as lifecycleScope.
                skipVersionEvents().collect { handleProfileWithMeetings(fetchProfileWithMeetings(profile)) }
            }
            // A true result tells handleProfile to skip its own meetings fetch; the status screen
            // comes later from the collector.
            return true
        }

        return false
    }

    private fun navigateToRegionFragment() {
        // Sets the wizard graph at its default start destination, with no arguments.
        navController.setGraph(R.navigation.navigation_wizard)
    }

    private fun showWaitingFragment(args: Bundle) {
        navController.apply {
            // A fresh graph is inflated on each call and its start is moved to statusInfoFragment,
            // so args become that screen's arguments and the current graph is replaced.
            val navGraph = navInflater.inflate(R.navigation.navigation_wizard)
            navGraph.setStartDestination(R.id.statusInfoFragment)
            setGraph(navGraph, args)
        }
    }
}
