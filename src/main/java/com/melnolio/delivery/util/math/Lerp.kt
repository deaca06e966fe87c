/*
 * Linear interpolation: a fraction of 0 gives start and 1 gives stop; 0.25 between 10 and 20 gives
 * 12.5, and values outside 0 to 1 extrapolate without clamping.
 */
package com.melnolio.delivery.util.math

fun lerp(start: Double, stop: Double, fraction: Double) = start * (1 - fraction) + stop * fraction
