/*
 * Supplies a country code, or null when none is known.
 */
package com.melnolio.delivery.data

interface CountryCodeProvider {
    fun getCountryCode(): String?
}
