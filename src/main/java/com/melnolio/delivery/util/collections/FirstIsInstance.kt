/*
 * Returns the first element that is an R and not null, either throwing or returning null when none
 * matches.
 */
package com.melnolio.delivery.util.collections

import java.util.NoSuchElementException

internal inline fun <reified R> Iterable<*>.firstIsInstance(): R {
    // The null check stops a nullable R from matching null elements.
    for (element in this) if (element is R && element != null) return element
    throw NoSuchElementException("No element of the collection was transformed to a non-null value.")
}

internal inline fun <reified R> Iterable<*>.firstIsInstanceOrNull(): R? {
    for (element in this) if (element is R && element != null) return element
    return null
}
