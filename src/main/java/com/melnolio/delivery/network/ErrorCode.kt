/*
 * Fixed set of four error categories that callers can branch on.
 */
package com.melnolio.delivery.network

enum class ErrorCode {
    WRONG_REQUEST,
    NOT_ALLOWED,
    EMPTY_RESULT,
    UNKNOWN,
}
