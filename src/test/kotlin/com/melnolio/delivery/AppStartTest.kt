/*
 * Launches the app through the shared FromStart setup and waits for Compose to settle. It prints
 * the whole unmerged semantics tree, checks that the stage service points at the app's base URL,
 * and checks that the region screen lists Kazakhstan and Brazil. Last, it draws the activity's
 * decor view into a bitmap and writes it as a PNG under target.
 */
package com.melnolio.delivery

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.melnolio.delivery.services.StageService
import org.junit.Assert.assertEquals
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The app's start (README: the start command runs this test): App from the manifest, MainActivity, the
 * root view in development mode against the local backend; prints what the screen shows and a screenshot.
 */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : FromStart() {

    @Test
    fun freshDeviceStartsOnTheRegionScreenAgainstTheLocalBackend() {
        app.launch()
        // Lets recomposition and pending main-looper work finish, so the printed tree and the
        // assertions see the first screen rather than an empty composition.
        compose.waitForIdle()
        println(compose.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
        assertEquals(app.baseUrl, get<StageService>(StageService::class.java).currentBackend())
        compose.onNodeWithText("Kazakhstan").assertExists()
        compose.onNodeWithText("Brazil").assertExists()
        app.scenario.onActivity { activity ->
            val view = activity.window.decorView
            // Uses the decor view's laid-out size; if the width or height were still zero,
            // createBitmap would throw.
            val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(shot))
            val file = File("target/start-screen.png").absoluteFile
            // PNG is lossless, so the quality argument of 100 has no effect. The use block closes
            // the stream even if compress fails.
            file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $file")
        }
    }
}
