/*
 * Shows a side menu whose sections follow the courier's shift and order state, and hands its
 * actions to the event bus, the shared order view model or the menu view model. onViewCreated
 * wires fixed buttons once, then keeps two collectors running for the view's lifetime: one for the
 * profile name, one that pairs the activity-level UI state with the next shift info and picks a
 * bind method. Each bind method sets next-shift text, help visibility and the pause button
 * together, so the latest state fully replaces the earlier one. The supervisor call runs as a
 * single cancellable job.
 */
package com.melnolio.delivery.ui.home

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.fragment.findNavController
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.databinding.FragmentMenuBinding
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.shifts.analytics.ShiftEvent
import com.melnolio.delivery.shifts.presentation.ShiftState
import com.melnolio.delivery.shifts.services.ShiftInfo
import com.melnolio.delivery.ui.BaseFragment
import com.melnolio.delivery.ui.lifecycle.repeatOnViewLifecycle
import com.melnolio.delivery.ui.order.CourierState
import com.melnolio.delivery.ui.order.OrderViewModel
import com.melnolio.delivery.ui.order.UiState
import com.melnolio.delivery.util.events.EventBus
import com.melnolio.delivery.util.events.MenuEvent
import com.melnolio.delivery.util.flow.combine
import com.melnolio.delivery.util.platform.safeClickListener
import com.melnolio.delivery.utils.callIntent
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import net.danlew.android.joda.DateUtils
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

@SuppressLint("SetTextI18n")
class MenuFragment : BaseFragment() {
  /**
   * Activity-scoped, so this order state is shared with other fragments of the same activity;
   * menuViewModel below belongs to this fragment alone.
   */
  private val vm by activityViewModel<OrderViewModel>()
  private val analytics by inject<Analytics>()
  private val menuViewModel by viewModel<MenuViewModel>()
  private val eventBus by inject<EventBus>()
  private var _binding: FragmentMenuBinding? = null
  /**
   * Holds the running supervisor call so a new tap can cancel the previous one before starting
   * again.
   */
  private var callSupervisorJob: Job? = null

  /**
   * Throws if read before onCreateView or after onDestroyView; only use it while the view exists.
   */
  private val binding get() = _binding!!

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val binding = FragmentMenuBinding.inflate(inflater, container, false)
    _binding = binding
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view references once the view is destroyed, while the fragment itself may live on.
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.version.text = "1.16.2 (74)"
    binding.close.safeClickListener { eventBus.post(MenuEvent.Close) }
    binding.callSupervisor.safeClickListener { callSupervisor() }
    repeatOnViewLifecycle(Lifecycle.State.STARTED) {
      menuViewModel.profileName.collect {
        binding.profileName.text = it.resolveToString(requireContext())
      }
    }
    binding.logout.safeClickListener {
      AlertDialog.Builder(requireContext())
        .setMessage(R.string.confirm_logout)
        .setPositiveButton(R.string.exit) { _, _ -> menuViewModel.logout() }
        .setNegativeButton(android.R.string.cancel) { _, _ -> }
        .show()
    }
    // Either source emitting re-runs the whole branch, so the views always reflect the latest pair
    // of order state and next shift.
    repeatOnViewLifecycle(Lifecycle.State.STARTED) {
      combine(
        vm.uiState,
        menuViewModel.nextShiftInfo
      ).collect { (state, nextShift) ->
        when (state) {
          is UiState.ShiftIdle -> bindIdleShiftMenuUi(state.shiftInfo)
          is UiState.ShiftFlow -> when (state.shiftState) {
            // Other shift states fall to else and leave the views as they were last bound.
            ShiftState.RESTING -> bindShiftRestingMenuUi(nextShift)
            ShiftState.WORKING -> bindShiftWorkingMenuUi(nextShift)
            ShiftState.TIME_TO_CLOSE_SHIFT -> bindTimeToCloseShiftMenuUi(nextShift)
            else -> Unit
          }
          else -> {
            // In order screens the next shift is shown but help is hidden.
            if (state is UiState.OrderFlow || state is UiState.OrderList) {
              binding.nextShiftLayout.visibility = View.VISIBLE
              binding.nextShiftStatus.text = buildNextShiftStatus(nextShift)
              binding.helpLayout.visibility = View.GONE
            } else {
              binding.nextShiftLayout.visibility = View.GONE
              binding.nextShiftStatus.text = null
              // courierState is read once per emission, not collected, so a courier-state change
              // alone does not rebind this.
              binding.helpLayout.visibility =
                if (menuViewModel.courierState.value is CourierState.OnDelivery) View.GONE else View.VISIBLE
            }
            // Clears the pause button and its listener, so a click handler set by a shift bind
            // does not survive into a non-shift state.
            binding.beginPause.text = null
            binding.beginPause.visibility = View.GONE
            binding.beginPause.setOnClickListener(null)
          }
        }
      }
    }
    binding.actionShifts.safeClickListener {
      // Closes the menu before navigating to order history.
      eventBus.post(MenuEvent.Close)
      menuViewModel.trackNavigateToOrdersHistory()
      findNavController().navigate(HomeRoutes.ORDERS_HISTORY)
    }
    binding.deleteAccountBtn.safeClickListener {
      val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(getString(R.string.delete_account_link))
      )
      startActivity(intent)
    }
  }

  /**
   * Uses the shift info carried in the idle UI state rather than the menu view model's next shift.
   */
  private fun bindIdleShiftMenuUi(nextShiftInfo: ShiftInfo?) {
    binding.nextShiftLayout.visibility = View.VISIBLE
    binding.nextShiftStatus.text = buildNextShiftStatus(nextShiftInfo)
    binding.helpLayout.visibility = View.VISIBLE
    binding.beginPause.visibility = View.GONE
    binding.beginPause.text = null
    binding.beginPause.setOnClickListener(null)
  }

  /**
   * Binds the same way as the idle state: pause hidden, help and next shift shown.
   */
  private fun bindTimeToCloseShiftMenuUi(nextShiftInfo: ShiftInfo?) {
    binding.nextShiftLayout.visibility = View.VISIBLE
    binding.nextShiftStatus.text = buildNextShiftStatus(nextShiftInfo)
    binding.helpLayout.visibility = View.VISIBLE
    binding.beginPause.visibility = View.GONE
    binding.beginPause.text = null
    binding.beginPause.setOnClickListener(null)
  }

  private fun bindShiftRestingMenuUi(nextShiftInfo: ShiftInfo?) {
    binding.nextShiftLayout.visibility = View.VISIBLE
    binding.nextShiftStatus.text = buildNextShiftStatus(nextShiftInfo)
    binding.helpLayout.visibility = View.VISIBLE
    binding.beginPause.visibility = View.VISIBLE
    binding.beginPause.setText(R.string.order_end_pause)
    // Ends the break on tap, with no confirmation dialog, unlike starting one.
    binding.beginPause.safeClickListener {
      eventBus.post(MenuEvent.Close)
      analytics.post(ShiftEvent.ClickToRestingEnded53())
      vm.finishShiftBreak()
    }
  }

  private fun bindShiftWorkingMenuUi(nextShiftInfo: ShiftInfo?) {
    binding.nextShiftLayout.visibility = View.VISIBLE
    binding.nextShiftStatus.text = buildNextShiftStatus(nextShiftInfo)
    binding.helpLayout.visibility = View.VISIBLE
    binding.beginPause.visibility = View.VISIBLE
    binding.beginPause.setText(R.string.order_begin_pause)
    binding.beginPause.safeClickListener {
      eventBus.post(MenuEvent.Close)
      analytics.post(ShiftEvent.ViewRestingStartedActionsScreen49())
      // The break starts only if the dialog's positive button is pressed.
      showStartShiftBreakDialog(vm::startShiftBreak)
    }
  }

  private fun showStartShiftBreakDialog(onPositiveClick: () -> Unit) {
    AlertDialog.Builder(requireContext())
      .setMessage(R.string.pause_begin_no_order)
      .setPositiveButton(R.string.begin_pause) { _, _ ->
        analytics.post(ShiftEvent.ClickToRestingStarted51())
        onPositiveClick()
      }
      .setNegativeButton(android.R.string.cancel) { _, _ ->
        analytics.post(ShiftEvent.ClickToCancelRestingStarted50())
      }
      .show()
  }

  private fun buildNextShiftStatus(nextShiftInfo: ShiftInfo?): CharSequence {
    // A null info or one not starting after now both give the no-next-shift text.
    return if (nextShiftInfo?.startsAfterNow == true) {
      buildNextShiftStatus(context = requireContext(), startAtDateTime = nextShiftInfo.shift.startAt)
    } else {
      getString(R.string.no_next_shift)
    }
  }

  /**
   * Bolds only the date part: with a 12-character prefix and a 9-character date, the span covers
   * 12 to 21. The result is an immutable copy of the builder.
   */
  private fun buildNextShiftStatus(context: Context, startAtDateTime: DateTime): SpannedString {
    val ssb = SpannableStringBuilder()
    ssb.append(resources.getString(R.string.has_next_shift))
    val boldStyle = StyleSpan(Typeface.BOLD)
    val firstBoldCharIndex = ssb.length
    ssb.append(nextShiftDate(context, startAtDateTime.toLocalDate()))
    ssb.setSpan(boldStyle, firstBoldCharIndex, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return SpannedString(ssb)
  }

  private fun nextShiftDate(context: Context, localDate: LocalDate): String {
    // LocalDate.now uses the default time zone, while the caller's date comes from the DateTime's
    // own zone.
    val today = LocalDate.now()
    val isToday = localDate.isEqual(today)
    val isTomorrow = localDate.isEqual(today.plusDays(1))

    // Today and tomorrow use resource formats that wrap the date; any other day uses the plain
    // date.
    val nextShiftDateFormat = when {
      isToday -> resources.getString(R.string.shift_today)
      isTomorrow -> resources.getString(R.string.shift_tomorrow)
      else -> "%s"
    }
    // Weekday is added only for dates beyond tomorrow, since the today/tomorrow wording already
    // places the day; the year is always omitted.
    val dateUtilFormatFlags = (if (isToday || isTomorrow) 0 else DateUtils.FORMAT_SHOW_WEEKDAY) or
      DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR
    return String.format(
      nextShiftDateFormat,
      DateUtils.formatDateTime(context, localDate, dateUtilFormatFlags)
    )
  }

  private fun callSupervisor() {
    callSupervisorJob?.cancel()
    // Launched in the fragment's lifecycle scope, so it outlives a view rebuild but ends with the
    // fragment.
    callSupervisorJob = lifecycleScope.launch {
      showProgress()
      try {
        val phoneNumber = menuViewModel.getSupervisorPhoneNumber()
        // Waits until the fragment is resumed before starting the call, so the dialer is never
        // launched from a paused screen.
        withResumed {
          menuViewModel.trackCallSupervisor()
          requireActivity().callIntent(phoneNumber)
        }
      } catch (e: ActivityNotFoundException) {
        // Raised when no app on the device can handle the call intent.
        showErrorToast(com.melnolio.delivery.R.drawable.ic_alert, getString(R.string.app_error))
      } catch (e: Throwable) {
        // Other failures show an error unless the coroutine was cancelled
        ensureActive()
        showErrorToast(com.melnolio.delivery.R.drawable.ic_alert, getString(R.string.app_error))
      } finally {
        // Runs on success, error and cancellation alike, so the progress indicator never stays up.
        hideProgress()
      }
    }
  }
}
