/*
 * Loads either a remote URL or a static HTML string into an Android WebView inside Compose, with a
 * loading screen on top until the WebView reports a finished page. The WebViewClient callback
 * writes the Compose state isLoading, so the overlay animates away. The factory runs when the view
 * is first created, so the source passed at that moment is the one loaded.
 */
package com.melnolio.delivery.courier.presentation.registration

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.melnolio.delivery.ui.order.composeviews.base.LoadingScreen

/**
 * Shows the page in a WebView, covered by LoadingScreen until the first page has finished loading.
 */
@Composable
internal fun HtmlText(source: HTMLSource, modifier: Modifier = Modifier) {
    // Starts true so the overlay covers the blank WebView; nothing here sets it back to true, so
    // the overlay does not return after the first finished load.
    var isLoading by remember { mutableStateOf(true) }

    // The Box draws its children in order, so the loading screen below sits on top of the WebView.
    Box(modifier = modifier) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    // The client is set before the load call so that onPageFinished is already in
                    // place for the first page.
                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            isLoading = false
                        }
                    }
                    // Static HTML is loaded with no base URL and no history URL, as UTF-8
                    // text/html.
                    when (source) {
                        is HTMLSource.Remote -> loadUrl(source.url)
                        is HTMLSource.Static -> loadDataWithBaseURL(null, source.html, "text/html", "UTF-8", null)
                    }
                }
            }
        )
        // The overlay animates out when isLoading becomes false, rather than disappearing at once.
        AnimatedVisibility(visible = isLoading) {
            LoadingScreen()
        }
    }
}
