/*
 * Builds a CountryCodeProvider that reads the stored profile's country code and upper-cases it on
 * each call.
 */
package com.melnolio.delivery.data

import java.util.Locale

fun CountryCodeProvider(
    preferencesProvider: PreferencesProvider
): CountryCodeProvider = object : CountryCodeProvider {
    override fun getCountryCode(): String? {
        return preferencesProvider.profile().get().countryCode?.uppercase(Locale.ROOT)
    }
}
