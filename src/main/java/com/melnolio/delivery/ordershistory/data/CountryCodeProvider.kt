package com.melnolio.delivery.ordershistory.data

/**
 * A plain, non-suspending call that returns the country code as a String.
 */
interface CountryCodeProvider {

    /**
     * @return Country code
     */
    fun getCountryCode(): String
}
