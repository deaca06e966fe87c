/*
 * Shows a full-screen status message whose colour, title, subtitle and buttons all come from the
 * fragment's argument bundle. The companion's builder functions each produce one such bundle for a
 * given situation, such as data sent, interview invitation, blocked account or outdated app
 * version. onCreateView inflates the layout first, and onViewCreated then reads the bundle and
 * wires the buttons. The update button opens the store page, and skip saves the offered version
 * and posts UpdateSkip. Exit asks for confirmation, logs out and restarts the wizard navigation at
 * login.
 */
package com.melnolio.delivery.ui.wizard

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.melnolio.delivery.R
import com.melnolio.delivery.databinding.FragmentFormFilledBinding
import com.melnolio.delivery.resources.R as ResourcesR
import com.melnolio.delivery.ui.BaseFragment
import com.melnolio.delivery.util.events.Event
import com.melnolio.delivery.util.events.EventBus
import com.melnolio.delivery.util.platform.safeClickListener
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.PreferencesProvider
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import org.koin.android.ext.android.inject

/**
 * Posted when the courier skips the offered app update.
 */
data object UpdateSkip : Event

class StatusInfoFragment : BaseFragment() {

    /**
     * Koin resolves these injected dependencies lazily, on first access.
     */
    private val prefs: PreferencesProvider by inject()
    private val eventBus: EventBus by inject()
    private val authRepository: AuthRepository by inject()
    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    private lateinit var binding: FragmentFormFilledBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFormFilledBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Long press copies the profile id to the clipboard
        view.setOnLongClickListener {
            val clipboard = requireNotNull(
                ContextCompat.getSystemService(
                    requireContext(), ClipboardManager::class.java
                )
            )
            clipboard.setPrimaryClip(
                ClipData.newPlainText(
                    "id", prefs.profile().get().id
                )
            )
            true
        }
        // Subtitles may carry spans, such as text passed to blockedArguments, which is why the
        // value is read as a CharSequence rather than a String.
        binding.infoTitle.setText(arguments?.getCharSequence(EXTRA_TITLE))
        binding.infoSubtitle.setText(arguments?.getCharSequence(EXTRA_SUBTITLE))
        // Lets links inside the subtitle text respond to taps.
        binding.infoSubtitle.movementMethod = LinkMovementMethod()
        // Bundle.getInt returns 0 when the key is absent, so white is used only when there are no
        // arguments at all. A bundle without a colour gives 0, which is fully transparent.
        val color = arguments?.getInt(EXTRA_COLOR) ?: Color.WHITE
        binding.root.setBackgroundColor(color)
        // Matches the status bar to the screen background.
        activity?.window?.statusBarColor = color
        // Missing flags read as false, so a bundle without EXTRA_UPDATE shows neither the update
        // nor the skip button.
        val exit = arguments?.getBoolean(EXTRA_EXIT) ?: false
        val update = arguments?.getBoolean(EXTRA_UPDATE) ?: false
        // This is null only when arguments are null. A null canSkip stored by wrongVersion reads
        // back as 0.
        val skipVersion = arguments?.getInt(EXTRA_SKIP_UPDATE)
        binding.exit.isVisible = exit
        binding.update.isVisible = update
        // Skip appears only next to update and only for a positive version. For example,
        // wrongVersion(ctx, 42) shows it, while wrongVersion(ctx, null) or wrongVersion(ctx, 0)
        // hides it.
        binding.skip.isVisible = update && skipVersion != null && skipVersion > 0
        binding.skip.safeClickListener {
            // Stores the skipped version before posting the event, so any listener to UpdateSkip
            // already sees the new value.
            skipVersion?.let {
                prefs.version().set(it)
                eventBus.post(UpdateSkip)
            }
        }
        binding.update.safeClickListener {
            val appPackageName = requireContext().packageName
            // The market: scheme opens the store app directly. If no activity can handle it, the
            // https store page is tried instead.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        MARKET_LINK.format(appPackageName).toUri()
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        MARKET_OLD_LINK.format(appPackageName).toUri()
                    )
                )
            }
        }
        binding.exit.safeClickListener {
            // Exit asks for confirmation first. Cancel only closes the dialog.
            AlertDialog.Builder(requireContext())
                .setMessage(ResourcesR.string.confirm_exit)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    authRepository.logout()
                    // After logout, the wizard graph is installed before navigating, so
                    // loginFragment is resolved within that graph.
                    findNavController().apply {
                        setGraph(R.navigation.navigation_wizard)
                        navigate(R.id.loginFragment)
                    }
                }.setNegativeButton(android.R.string.cancel) { _, _ ->
                }.show()
        }
    }

    companion object {

        private const val MARKET_LINK = "market://details?id=%s"
        private const val MARKET_OLD_LINK = "https://play.google.com/store/apps/details?id=%s"
        private const val EXTRA_COLOR = "extra:color"
        private const val EXTRA_TITLE = "extra:title"
        private const val EXTRA_SUBTITLE = "extra:subtitle"
        private const val EXTRA_EXIT = "extra:exit"
        private const val EXTRA_UPDATE = "extra:update"
        private const val EXTRA_SKIP_UPDATE = "extra:update:skip"

        /**
         * Each builder returns the argument bundle for one status. All of them except wrongVersion
         * show the exit button and leave update off.
         */
        fun initialDataSentArguments(ctx: Context): Bundle {
            return bundleOf(
                EXTRA_COLOR to ctx.getColor(R.color.primary01),
                EXTRA_TITLE to ctx.getString(ResourcesR.string.data_sent),
                EXTRA_SUBTITLE to ctx.getString(ResourcesR.string.data_sent_text),
                EXTRA_EXIT to true,
            )
        }

        /**
         * The subtitle is the waiting text plus the place and time, joined with a space. If place
         * or time is null, the second part is empty and the subtitle ends with a trailing space.
         * The time is shown as a short date plus hours and minutes, so 14:05 appears as "14:05".
         */
        fun invitedForInterviewArguments(ctx: Context, place: String?, time: DateTime?): Bundle {
            return bundleOf(
                EXTRA_COLOR to ctx.getColor(R.color.primary01),
                EXTRA_TITLE to ctx.resources.getString(ResourcesR.string.interview_ready_title),
                EXTRA_SUBTITLE to listOf(
                    ctx.getString(ResourcesR.string.interview_waiting_text),
                    if (place == null || time == null) ""
                    else ctx.getString(
                        ResourcesR.string.interview_waiting_value,
                        place,
                        time.toString(DateTimeFormat.shortDate()),
                        time.toString(ISODateTimeFormat.hourMinute())
                    )
                ).joinToString(" "),
                EXTRA_EXIT to true,
            )
        }

        fun dataSentArguments(ctx: Context) = bundleOf(
            EXTRA_COLOR to ctx.getColor(R.color.green),
            EXTRA_TITLE to ctx.getString(ResourcesR.string.whole_data_sent),
            EXTRA_SUBTITLE to ctx.getString(ResourcesR.string.whole_data_sent_text),
            EXTRA_EXIT to true,
        )

        fun blockedArguments(ctx: Context, text: CharSequence) = bundleOf(
            EXTRA_COLOR to ctx.getColor(R.color.failed_color),
            EXTRA_TITLE to ctx.getString(ResourcesR.string.blocked_title),
            EXTRA_SUBTITLE to text,
            EXTRA_EXIT to true,
        )

        fun appNotApprovedArguments(ctx: Context, text: CharSequence) = bundleOf(
            EXTRA_COLOR to ctx.getColor(R.color.failed_color),
            EXTRA_TITLE to ctx.getString(ResourcesR.string.app_not_approved_title),
            EXTRA_SUBTITLE to text,
            EXTRA_EXIT to true,
        )

        /**
         * Replaces exit with update. canSkip decides whether the skip button appears and which
         * version a skip saves.
         */
        fun wrongVersion(ctx: Context, canSkip: Int?) = bundleOf(
            EXTRA_COLOR to ctx.getColor(R.color.failed_color),
            EXTRA_TITLE to ctx.getString(ResourcesR.string.wrong_version_title),
            EXTRA_SUBTITLE to ctx.getString(ResourcesR.string.wrong_version_text),
            EXTRA_EXIT to false,
            EXTRA_UPDATE to true,
            EXTRA_SKIP_UPDATE to canSkip,
        )

        /**
         * Uses the same colour and title as blockedArguments, and differs only in the caller's
         * text.
         */
        fun unknownArguments(ctx: Context, text: CharSequence) = bundleOf(
            EXTRA_COLOR to ctx.getColor(R.color.failed_color),
            EXTRA_TITLE to ctx.getString(ResourcesR.string.blocked_title),
            EXTRA_SUBTITLE to text,
            EXTRA_EXIT to true,
        )
    }
}
