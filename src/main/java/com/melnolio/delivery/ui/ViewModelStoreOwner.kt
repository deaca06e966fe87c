package com.melnolio.delivery.ui

import androidx.lifecycle.ViewModelStore

/**
 * Wraps a ViewModelStore as an owner. Visible only within this file.
 */
private class ViewModelStoreOwner(override val viewModelStore: ViewModelStore) : androidx.lifecycle.ViewModelStoreOwner
