/*
 * Base activity that exposes the subclass's nav host controller, shows a timed full-screen overlay
 * toast and can guard app exit with a confirmation dialog. showErrorToast inflates view_toast,
 * adds it over the content and removes it after the duration. setupConfirmExitDialog ties a back
 * callback to the nav host's child back stack, so subclasses must have navHostFragment ready
 * before calling it.
 */
package com.melnolio.delivery.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.melnolio.delivery.R
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

abstract class BaseActivity : AppCompatActivity() {

  abstract val navHostFragment: NavHostFragment

  val navController: NavController
    get() = navHostFragment.navController

  fun showErrorToast(
    @DrawableRes icon: Int,
    title: CharSequence,
    duration: Duration = 2.seconds,
  ) {
    // The view is inflated with no parent, so its layout params come from addContentView below;
    // the duration defaults to 2 seconds.
    val toastView = LayoutInflater.from(this).inflate(R.layout.view_toast, null)
    with(toastView) {
      findViewById<ImageView>(R.id.icon)!!.setImageResource(icon)
      findViewById<TextView>(R.id.title)!!.text = title
    }
    addContentView(
      toastView,
      ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
    )
    // The parent check skips removal when the view is no longer attached when the delay ends.
    toastView.postDelayed(
      {
        (toastView.parent as? ViewGroup)?.removeView(toastView)
      },
      duration.inWholeMilliseconds
    )
  }

  // Back press asks for confirmation only while the nav back stack is empty.
  protected fun setupConfirmExitDialog() {
    // The enabled state is computed once here, and the listener below recomputes it on each back
    // stack change, because the callback cannot see the stack itself.
    val onBackPressedCallback = object :
      OnBackPressedCallback(shouldConfirmExit()) {
      override fun handleOnBackPressed() {
        showConfirmExitDialog()
      }
    }
    navHostFragment
      .childFragmentManager
      .addOnBackStackChangedListener {
        onBackPressedCallback.isEnabled = shouldConfirmExit()
      }
    // Registering with this activity as lifecycle owner removes the callback when the activity is
    // destroyed.
    onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
  }

  private fun shouldConfirmExit() = navHostFragment.childFragmentManager.backStackEntryCount == 0

  private fun showConfirmExitDialog() {
    AlertDialog
      .Builder(this)
      .setMessage(com.melnolio.delivery.resources.R.string.confirm_exit)
      .setPositiveButton(android.R.string.ok) { _, _ ->
        finish()
      }
      .setNegativeButton(android.R.string.cancel) { _, _ -> }
      .show()
  }
}
