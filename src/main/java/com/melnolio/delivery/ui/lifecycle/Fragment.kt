package com.melnolio.delivery.ui.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches a new coroutine and repeats `block` every time the fragment's viewLifecycleOwner
 * is in and out of `state`.
 *
 * @see [Lifecycle.repeatOnLifecycle]
 */
fun Fragment.repeatOnViewLifecycle(
	state: Lifecycle.State,
	block: suspend CoroutineScope.() -> Unit,
): Job = viewLifecycleOwner.lifecycleScope.launch {
	// viewLifecycleOwner throws if no view exists, so call this only while one does; block
	// restarts on each return to state.
	viewLifecycleOwner.repeatOnLifecycle(state, block)
}
