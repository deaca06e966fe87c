/*
 * Defines a one-method delegate contract for taking a selfie, with a singleton implementation
 * nested inside it.
 */
package com.melnolio.delivery.ui.order

interface UserIdleViewDelegate {
    fun takeSelfie()

    object NotImplemented: UserIdleViewDelegate {
        override fun takeSelfie() = TODO()
    }
}
