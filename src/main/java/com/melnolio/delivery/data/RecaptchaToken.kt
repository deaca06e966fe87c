/*
 * Wraps a reCAPTCHA token string in an inline value class.
 */
package com.melnolio.delivery.data

@JvmInline
value class RecaptchaToken(val token: String)
