/*
 * Exception type with no message or cause; only its class carries meaning.
 */
package com.melnolio.delivery.data

class NoUserIdException : Exception()
