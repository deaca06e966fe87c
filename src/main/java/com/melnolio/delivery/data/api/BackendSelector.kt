package com.melnolio.delivery.data.api

/**
 * Gives the base URL that the API clients send their requests to.
 */
interface BackendSelector {
    fun currentBackend(): String
}
