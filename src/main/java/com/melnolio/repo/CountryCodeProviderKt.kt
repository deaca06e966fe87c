/*
 * Builds a provider that upper-cases the stored profile's country code with locale-neutral ROOT
 * rules. It returns null when no code is set.
 */
@file:JvmName("CountryCodeProviderKt")

package com.melnolio.repo

import com.melnolio.delivery.ordershistory.data.CountryCodeProvider
import java.util.Locale

@Suppress("FunctionName")
fun CountryCodeProvider(
    preferencesProvider: PreferencesProvider
): CountryCodeProvider = object : CountryCodeProvider {
    override fun getCountryCode(): String? {
        return preferencesProvider.profile().get().countryCode?.toUpperCase(Locale.ROOT)
    }
}
