package com.melnolio.delivery.courier.presentation.registration

/**
 * Private to this file, so only declarations in this file can read this limit.
 */
private const val MAX_NAME_LENGTH = 50
