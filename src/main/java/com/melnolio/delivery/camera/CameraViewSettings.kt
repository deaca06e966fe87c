/*
 * Carries camera view options, with the front flag off unless set.
 */
package com.melnolio.delivery.camera

data class CameraViewSettings(val front: Boolean = false)
