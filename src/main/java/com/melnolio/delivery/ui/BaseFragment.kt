/*
 * Base fragment with helpers for a progress dialog, keyboard dismissal and timed overlay toasts.
 * The progress dialog lives in the child fragment manager under ProgressDialog.TAG. showProgress
 * adds a dialog only when none is found under that tag, and hideProgress removes whatever is found
 * there.
 */
package com.melnolio.delivery.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.melnolio.delivery.R
import com.melnolio.delivery.ui.dialogs.ProgressDialog
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

open class BaseFragment : Fragment() {

  fun showProgress() {
    showProgress(resources.getString(com.melnolio.delivery.resources.R.string.please_wait))
  }

  private fun showProgress(title: String) {
    // The tag lookup keeps repeated calls from stacking a second dialog.
    if (childFragmentManager.findFragmentByTag(ProgressDialog.TAG) == null) {
      ProgressDialog.show(title, childFragmentManager)
    }
  }

  fun hideProgress() {
    val fragment = childFragmentManager.findFragmentByTag(ProgressDialog.TAG)
    if (fragment != null) {
      // Committing with allowed state loss lets hiding run after the state has been saved without
      // throwing, though the removal may be lost if that state is restored.
      childFragmentManager
        .beginTransaction()
        .remove(fragment)
        .commitAllowingStateLoss()
    }
  }


  fun hideKeyboard() {
    activity?.apply {
      // Does nothing when the fragment has no activity or no view has focus.
      currentFocus?.also {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
          it.windowToken,
          0
        )
      }
    }

  }


  @Suppress("MagicNumber")
  fun showErrorToast(@DrawableRes icon: Int, title: String, duration: Duration = 2.seconds) {
    val toastView = LayoutInflater.from(requireContext()).inflate(R.layout.view_toast, null)
    with(toastView) {
      findViewById<ImageView>(R.id.icon)!!.setImageResource(icon)
      findViewById<TextView>(R.id.title)!!.text = title
    }
    // If the fragment has no activity, the inflated toast is never shown.
    activity?.let {
      it.addContentView(
        toastView,
        ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        )
      )
      toastView.postDelayed(
        {
          (toastView.parent as? ViewGroup)?.removeView(toastView)
        },
        duration.inWholeMilliseconds
      )
    }

  }

}
