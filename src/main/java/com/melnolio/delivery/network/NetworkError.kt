/*
 * Classifies throwables for callers. Transport failures are network errors, and HTTP 4xx or
 * specific API codes are client errors. HTTP 401 counts as unauthorized, looking through an
 * ApiError to its cause.
 */
package com.melnolio.delivery.network

import java.io.InterruptedIOException
import java.net.ProtocolException
import java.net.SocketException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import retrofit2.HttpException

/**
 * InterruptedIOException also covers socket timeouts, so those count as network errors.
 */
val Throwable.isNetworkError: Boolean
    get() = this is UnknownHostException ||
            this is SocketException ||
            this is ProtocolException ||
            this is InterruptedIOException ||
            this is SSLException ||
            this is NetworkException

/**
 * An ApiError wrapping a 404 HttpException is a client error, and so is one whose code is
 * NOT_ALLOWED or WRONG_REQUEST.
 */
fun Throwable.isClientError(): Boolean =
    when (this) {
        is HttpException -> code().isClientError
        is ApiError -> cause?.isClientError() == true ||
                code == ErrorCode.NOT_ALLOWED ||
                code == ErrorCode.WRONG_REQUEST

        else -> false
    }

val Throwable.isUnauthorized: Boolean
    get() = when (this) {
        is HttpException -> code() == 401
        is ApiError -> cause?.isUnauthorized == true
        else -> false
    }

/**
 * until excludes 500, so 499 is a client error and 500 is not.
 */
private val Int.isClientError: Boolean
    get() = this in 400 until 500
