/*
 * Shows a dialog containing the dialog_progress layout, with its title text taken from the
 * fragment arguments. The companion show puts the title into arguments and adds a new instance
 * under TAG. onCreateDialog later reads the title back from those arguments.
 */
package com.melnolio.delivery.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.melnolio.delivery.R

class ProgressDialog : DialogFragment() {

	override fun show(manager: FragmentManager, tag: String?) {
		// commitAllowingStateLoss does not throw when the host state is already saved, but the add
		// can be lost on restore.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_progress, null)
		// Missing arguments or a missing title leave the title empty.
		view.findViewById<TextView>(R.id.title)!!.text = arguments?.getString(TITLE)
		return AlertDialog.Builder(requireContext())
			.setView(view)
			.create()
	}

	companion object {
		const val TAG = "progress"
		private const val TITLE = "title"

		/**
		 * The returned fragment is the instance added under TAG.
		 */
		fun show(title: String, fragmentManager: FragmentManager) : Fragment {
			return ProgressDialog()
				.apply { arguments = bundleOf(TITLE to title) }
				.apply { show(fragmentManager, TAG) }
		}
	}
}
