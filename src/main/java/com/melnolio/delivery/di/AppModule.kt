/*
 * Declares the Koin module that builds the app's shared services, mostly as singletons. Some
 * services are also exposed under an interface, so callers asking for BackendSelector, Analytics
 * or NotificationReceivedReporterService get the shared concrete instance. Definitions marked
 * createdAtStart are built when Koin starts rather than on first request. The module also provides
 * the single Gson instance, configured for Joda dates and Settings.
 */
package com.melnolio.delivery.di

import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.melnolio.delivery.StaticAppConfig
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.data.PushNotificationAcceptReporterRepository
import com.melnolio.delivery.data.api.BackendSelector
import com.melnolio.delivery.orders.models.Settings
import com.melnolio.delivery.orders.models.settingsDeserializer
import com.melnolio.delivery.orders.models.settingsSerializer
import com.melnolio.delivery.services.ClearService
import com.melnolio.delivery.services.LocalOrderNotificationGenerator
import com.melnolio.delivery.services.LocationController
import com.melnolio.delivery.services.NavigationService
import com.melnolio.delivery.services.NotificationService
import com.melnolio.delivery.services.StageService
import com.melnolio.delivery.services.UserController
import com.melnolio.delivery.services.analytics.AnalyticsService
import com.melnolio.delivery.services.analytics.FirebaseAnalyticsProvider
import com.melnolio.delivery.services.report.notifications.NotificationReceivedDirectlyReporterService
import com.melnolio.delivery.services.report.notifications.NotificationReceivedReporterService
import com.melnolio.delivery.util.platform.ProcessStateProvider

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.createdAtStart
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

val appModule = module {
    single<AppConfig> { StaticAppConfig }
    singleOf(::NavigationService)
    // The same StageService instance answers requests for BackendSelector; no second object is
    // created.
    singleOf(::StageService) bind BackendSelector::class
    singleOf(::FirebaseAnalyticsProvider)
    // The Firebase provider comes from its own singleton and is registered once, when this
    // AnalyticsService is first built; the result is also bound to Analytics.
    single { AnalyticsService().apply { register(get<FirebaseAnalyticsProvider>()) } }
        .bind<Analytics>()
    singleOf(::ClearService) { createdAtStart() }
    // A factory, so each get() wraps the Android context in a fresh NotificationManagerCompat
    // instead of holding one.
    factory { NotificationManagerCompat.from(androidContext()) }
    single { WorkManager.getInstance(androidContext()) }
    single<NotificationReceivedReporterService> {
        NotificationReceivedDirectlyReporterService(get<PushNotificationAcceptReporterRepository>())
    }
    singleOf(::NotificationService)
    single {
        // Joda dates are read as UTC and written via toString()
        val dateTimeDeserializer =
            JsonDeserializer { json: JsonElement, _, _ -> DateTime(json.asString, DateTimeZone.UTC) }

        // Output is ISO-8601 text with milliseconds and the zone offset, which the deserializer
        // above can parse back.
        val dateTimeSerializer = JsonSerializer<DateTime> { src, _, _ -> JsonPrimitive(src.toString()) }
        val localDateDeserializer =
            JsonDeserializer { json: JsonElement, _, _ -> LocalDate(json.asString) }

        val localDateSerializer =
            JsonSerializer<LocalDate> { src, _, _ -> JsonPrimitive(src.toString()) }

        // Serializer and deserializer are registered separately for each type; each Gson adapter
        // handles one direction and hands the other direction on to the other registration for
        // that type, so both halves take effect.
        GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, dateTimeSerializer)
            .registerTypeAdapter(DateTime::class.java, dateTimeDeserializer)
            .registerTypeAdapter(LocalDate::class.java, localDateSerializer)
            .registerTypeAdapter(LocalDate::class.java, localDateDeserializer)
            .registerTypeAdapter(Settings::class.java, settingsDeserializer)
            .registerTypeAdapter(Settings::class.java, settingsSerializer)
            .create()

    }
    // These four are created eagerly at Koin start, so their constructors run and their
    // dependencies resolve at launch even if nothing requests them.
    singleOf(::LocalOrderNotificationGenerator) { createdAtStart() }
    singleOf(::UserController) { createdAtStart() }
    singleOf(::LocationController) { createdAtStart() }
    singleOf(::ProcessStateProvider) { createdAtStart() }
}
