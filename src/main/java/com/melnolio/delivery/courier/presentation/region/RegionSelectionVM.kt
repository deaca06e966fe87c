/*
 * Stores the chosen region by assigning it to the injected PreferencesProvider's region property
 * and holds no other state.
 */
package com.melnolio.delivery.courier.presentation.region

import androidx.lifecycle.ViewModel

import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.Region

class RegionSelectionVM(private val preferencesProvider: PreferencesProvider) : ViewModel() {
    fun onRegionSelected(region: Region) {
        preferencesProvider.region = region
    }
}
