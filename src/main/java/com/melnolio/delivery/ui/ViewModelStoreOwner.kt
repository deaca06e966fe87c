package com.melnolio.delivery.ui

import androidx.lifecycle.ViewModelStore

/**
 * Wraps a ViewModelStore as an owner.
 */
internal class ViewModelStoreOwner(override val viewModelStore: ViewModelStore) : androidx.lifecycle.ViewModelStoreOwner
