/*
 * Checks two rules. LocalizedString parts (a formatted resource with a raw argument, and a plural)
 * are joined with no separator when resolved. A dynamic stage's task is read from a host such as
 * idd-1234.courier.test and is null for a bare IP address.
 */
package com.melnolio.delivery

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.text.LocalizedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseRulesTest {

    @Test
    fun resourceStringsResolveThroughTheModuleR() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val parts = LocalizedString.of(listOf(
            LocalizedString.resource(R.string.deliver_from_to, "10:00", LocalizedString.raw("11:00")),
            LocalizedString.quantity(R.plurals.accept_N_orders, 2, 2),
        ))
        // quantity passes 2 both to pick the plural form and as its format argument.
        assertEquals("Deliver from 10:00 to 11:00Accept 2 orders", parts.resolveToString(context))
    }

    @Test
    fun dynamicStageFindsItsTask() {
        assertEquals("idd-1234", Stage.Dynamic("https://idd-1234.courier.test").task)
        assertNull(Stage.Dynamic("http://127.0.0.1:8080").task)
    }
}
