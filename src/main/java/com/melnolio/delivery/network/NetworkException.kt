/*
 * Wraps any cause as an IOException, which isNetworkError counts as a network error.
 */
package com.melnolio.delivery.network

import java.io.IOException

class NetworkException(cause: Throwable) : IOException(cause)
