/*
 * Plain exception type with no message, cause or fields.
 */
package com.melnolio.delivery.data

class UnauthorizedException : Exception()
