@file:JvmName("EmptyAnnotatedStringKt")

package com.melnolio.delivery.ui.text

import androidx.compose.ui.text.AnnotatedString

/** The singleton instance of the empty [AnnotatedString]. */
private val EmptyAnnotatedString = AnnotatedString("")

/** Returns the shared empty [AnnotatedString]. */
fun emptyAnnotatedString(): AnnotatedString = EmptyAnnotatedString
