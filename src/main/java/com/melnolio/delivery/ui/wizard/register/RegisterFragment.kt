package com.melnolio.delivery.ui.wizard.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.melnolio.delivery.ui.BaseFragment
import com.melnolio.delivery.ui.lifecycle.repeatOnViewLifecycle
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RegisterFragment : BaseFragment(), KoinComponent {

    val vm: RegistrationViewModel by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is tied to the fragment's view lifecycle and is disposed when that
            // view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                RegistrationScreen(
                    Modifier.fillMaxSize(), vm, backAction = {
                        findNavController().navigateUp()
                    })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection is bound to the view lifecycle at STARTED, so the progress state is not
        // driven while the view is stopped.
        repeatOnViewLifecycle(Lifecycle.State.STARTED) {
            // Each emission is applied as it arrives: true shows the progress indicator, false
            // hides it.
            vm.isLoading.collect {
                if (it) {
                    showProgress()
                } else {
                    hideProgress()
                }
            }
        }
    }
}
