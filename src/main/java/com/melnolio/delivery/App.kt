/*
 * Sets up the application process at startup. Outside the main process it stops right after the
 * superclass call. Otherwise it turns on StrictMode logging of disk reads and writes when
 * StaticAppConfig.isDebug is set, and plants a Timber debug tree when isDevelopment is set. It
 * then initializes Joda-Time for Android and finally starts Koin with the application context and
 * the listed modules. Because Koin starts last, logging and time setup are already in place before
 * any definition can be resolved.
 */
package com.melnolio.delivery

import android.app.Application
import android.os.StrictMode
import com.melnolio.delivery.courier.courierModule
import com.melnolio.delivery.data.dataModule
import com.melnolio.delivery.dev.menu.devMenuModule
import com.melnolio.delivery.di.appModule
import com.melnolio.delivery.di.viewModelsModule
import com.melnolio.delivery.location.coreLocationModule
import com.melnolio.delivery.network.networkModule
import com.melnolio.delivery.orders.ordersModule
import com.melnolio.delivery.ordershistory.ordersHistoryModule
import com.melnolio.delivery.preferences.preferencesModule
import com.melnolio.delivery.remoteconfig.remoteConfigModule
import com.melnolio.delivery.serialization.serializationModule
import com.melnolio.delivery.shifts.shiftsModule
import com.melnolio.delivery.ui.order.orderStatusModule
import com.melnolio.delivery.util.platform.isMainProcess
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // Returning here leaves secondary processes without Timber, Joda-Time initialization and
        // Koin.
        if (!isMainProcess) {
            return
        }

        if (StaticAppConfig.isDebug) {
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .penaltyLog()
                    .build()
            )
        }

        if (StaticAppConfig.isDevelopment) {
            Timber.plant(Timber.DebugTree())
        }

        JodaTimeAndroid.init(applicationContext)

        startKoin {
            androidContext(applicationContext)
            // platformModule lives in this package and adds the push token source and the Google
            // location definitions.
            modules(
                devMenuModule,
                networkModule,
                preferencesModule,
                coreLocationModule,
                serializationModule,
                remoteConfigModule,
                appModule,
                platformModule,
                viewModelsModule,
                dataModule,
                orderStatusModule,
                ordersHistoryModule,
                shiftsModule,
                ordersModule,
                courierModule,
            )
        }
    }
}
