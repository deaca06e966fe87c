/*
 * Runs the login screen: a phone field with country-based formatting, a password field with a
 * show/hide toggle, and a button that sends both to the view model. Text watchers on both fields
 * keep the login button enabled only while each field holds at least one character. A tap strips
 * the phone to digits and plus signs and calls vm.login. On success it records an analytics event
 * and posts LoginSuccessEvent on the event bus. Any failure becomes one of three toast messages,
 * and the progress indicator is hidden in every outcome.
 */
package com.melnolio.delivery.ui.wizard.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.melnolio.delivery.R
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.databinding.FragmentWizardLoginBinding
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.ErrorCode
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.services.analytics.events.TrackEvent
import com.melnolio.delivery.services.analytics.events.TrackEvents
import com.melnolio.delivery.ui.BaseFragment
import com.melnolio.delivery.util.events.Event
import com.melnolio.delivery.util.events.EventBus
import com.melnolio.delivery.util.platform.safeClickListener
import com.melnolio.delivery.utils.buildSupportLink
import kotlinx.coroutines.launch
import me.ibrahimsn.lib.PhoneNumberKit
import org.koin.android.ext.android.inject

class LoginFragment : BaseFragment() {

    /**
     * Posted on the event bus only after vm.login returns without throwing and the analytics event
     * has been sent.
     */
    data object LoginSuccessEvent : Event

    /**
     * Assigned in onCreateView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentWizardLoginBinding

    private val vm: LoginViewModel by inject()
    private val eventBus: EventBus by inject()
    private val analytics: Analytics by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentWizardLoginBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val phoneNumberKit = PhoneNumberKit.Builder(requireContext())
            .setIconEnabled(false)
            .build()

        viewBinding.back.setOnClickListener {
            findNavController().navigateUp()
        }

        viewBinding.login.run {
            // Formats the phone input for the country given by vm.countryIso2.
            phoneNumberKit.attachToInput(this, vm.countryIso2)
        }


        viewBinding.version.text = "v1.16.2(74)"

        // Changes the host activity's window, so the colour applies beyond this fragment's view.
        activity?.window?.statusBarColor = Color.WHITE

        viewBinding.toggleVisibility.safeClickListener {
            // The tag records the current mode. Any tag other than "1", including null, falls to
            // the else branch, which masks the password and sets the tag to "1". The next tap then
            // reveals the password.
            if (viewBinding.toggleVisibility.tag == "1") {
                viewBinding.toggleVisibility.setImageResource(R.drawable.baseline_visibility_off_black_24)
                viewBinding.toggleVisibility.tag = "0"
                viewBinding.password.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            } else {
                viewBinding.toggleVisibility.tag = "1"
                viewBinding.password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                viewBinding.toggleVisibility.setImageResource(R.drawable.baseline_visibility_black_24)
            }
        }

        viewBinding.support.text = requireActivity().buildSupportLink(resources.getString(com.melnolio.delivery.resources.R.string.cannot_enter), resources.getString(com.melnolio.delivery.resources.R.string.cannot_enter_link))
        // Without a movement method, links in the built support text would not react to taps.
        viewBinding.support.movementMethod = LinkMovementMethod()

        viewBinding.loginEd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { onCredentialsChanged() }
        })

        viewBinding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { onCredentialsChanged() }
        })

        // Adding the watchers does not fire them, so this call sets the button's starting state,
        // disabled while either field is empty.
        onCredentialsChanged()

        viewBinding.btnRegister.setOnClickListener {
            findNavController().navigate(R.id.registerFragment)
        }

        viewBinding.btnLogin.safeClickListener {
            // Tied to the view lifecycle, so the request's coroutine is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                hideKeyboard()
                showProgress()
                try {
                    // The regex keeps only digits and '+'. For example, "+7 (912) 345-67-89"
                    // becomes "+79123456789".
                    vm.login(
                        phone = viewBinding.loginEd.text.toString().replace("[^0-9+]".toRegex(), ""),
                        password = viewBinding.password.text.toString()
                    )
                    analytics.post(TrackEvent(TrackEvents.LOGIN))
                    eventBus.post(LoginSuccessEvent)
                } catch (e: Throwable) {
                    var errorMessage = resources.getString(com.melnolio.delivery.resources.R.string.login_failed)
                    // The network check runs first, so a network failure always shows the network
                    // message. Otherwise an ApiError with WRONG_REQUEST shows the incorrect-input
                    // text. Every other failure keeps the generic login_failed text.
                    if (e.isNetworkError) {
                        errorMessage = resources.getString(com.melnolio.delivery.resources.R.string.no_network_error)
                    } else if (e is ApiError && e.code == ErrorCode.WRONG_REQUEST) {
                        errorMessage = resources.getString(com.melnolio.delivery.resources.R.string.incorrect_login_input)
                    }
                    showErrorToast(R.drawable.ic_alert, errorMessage)
                } finally {
                    // Runs after both success and failure, so the progress indicator never stays
                    // visible once the call ends.
                    hideProgress()
                }
            }
        }
    }

    private fun onCredentialsChanged() {
        // Null text counts as empty through the == true comparison.
        val hasLogin = viewBinding.loginEd.text?.isNotEmpty() == true
        val hasPassword = viewBinding.password.text?.isNotEmpty() == true
        viewBinding.btnLogin.isEnabled = hasLogin && hasPassword
    }
}
