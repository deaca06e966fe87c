/*
 * Base fragment whose view is always a new ComposeView, handed to subclasses through
 * onComposeViewCreated. Both overrides are final, so onCreateView's return type guarantees the
 * cast in onViewCreated holds.
 */
package com.melnolio.delivery.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

abstract class ComposeFragment : Fragment() {

	final override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): ComposeView {
		return ComposeView(requireContext()).apply {
			// The composition is disposed only when the view lifecycle is destroyed, not on
			// detach.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
		}
	}

	final override fun onViewCreated(view: View, savedInstanceState: Bundle?) =
		onComposeViewCreated(view as ComposeView)

	abstract fun onComposeViewCreated(view: ComposeView)
}
