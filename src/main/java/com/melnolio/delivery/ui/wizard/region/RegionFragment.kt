package com.melnolio.delivery.ui.wizard.region

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.melnolio.delivery.R
import com.melnolio.delivery.ui.fragment.ComposeFragment
import com.melnolio.repo.PreferencesProvider
import org.koin.compose.koinInject

class RegionFragment : ComposeFragment() {

    override fun onComposeViewCreated(view: ComposeView) {
        view.setContent {
            // The provider is resolved inside the composition so the click handler below can write
            // to it.
            val provider = koinInject<PreferencesProvider>()
            // The region is saved before navigating, so the login screen sees the newly chosen
            // country.
            RegionListContent(
                modifier = Modifier.fillMaxSize(),
                onCountryNext = { region ->

                    provider.region = region
                    findNavController().navigate(R.id.loginFragment)
                }
            )
        }
    }
}
