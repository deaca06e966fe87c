package com.melnolio.delivery

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.melnolio.delivery.services.StageService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The app's start (README: the start command runs this test): App from the manifest, MainActivity, the
 * root view in development mode against the local backend; prints what the screen shows.
 */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AppStartTest : FromStart() {

    @Test
    fun freshDeviceStartsOnTheRegionScreenAgainstTheLocalBackend() {
        app.launch()
        compose.waitForIdle()
        println(compose.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
        assertEquals(app.baseUrl, get<StageService>(StageService::class.java).currentBackend())
        compose.onNodeWithText("Kazakhstan").assertExists()
        compose.onNodeWithText("Brazil").assertExists()
    }
}
