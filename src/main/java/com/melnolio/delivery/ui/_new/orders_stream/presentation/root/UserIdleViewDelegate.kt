package com.melnolio.delivery.ui._new.orders_stream.presentation.root

interface UserIdleViewDelegate {
    fun takeSelfie()

    object NotImplemented: UserIdleViewDelegate {
        override fun takeSelfie() = TODO()
    }
}
