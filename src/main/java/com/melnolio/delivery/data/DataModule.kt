/*
 * Declares the data layer's Koin graph: it includes the preferences and serialization modules,
 * then binds repositories, HTTP and API factories, and services to their interfaces. Most bindings
 * are singletons built on first request. Two are built eagerly at startup, and two are factories.
 * Each get() is resolved by parameter type.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.RecaptchaService
import com.melnolio.delivery.data.api.AppApiFactory
import com.melnolio.delivery.data.api.AuthApiFactory
import com.melnolio.delivery.data.api.OkHttpClientAuthFactory
import com.melnolio.delivery.data.api.OkHttpClientFactory
import com.melnolio.delivery.data.pushtoken.PushTokenRegistrationRepository
import com.melnolio.delivery.network.ApiFactory
import com.melnolio.delivery.network.ApiService
import com.melnolio.delivery.preferences.preferencesModule
import com.melnolio.delivery.serialization.serializationModule
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.binds
import org.koin.dsl.module

val dataModule: Module = module {
    includes(
        preferencesModule,
        serializationModule
    )
    singleOf(::UserIdRepository)

    singleOf(::OkHttpClientAuthFactory)
    singleOf(::AuthApiFactory)
    single<AuthRepository> {
        AuthRepositoryImpl(get(), get(), get(), get(), get(), get())
    }

    singleOf(::OkHttpClientFactory)
    // AppApiFactory is also registered under ApiFactory and ApiService.Factory, so a request for
    // either interface returns this same single instance.
    singleOf(::AppApiFactory) binds arrayOf(ApiFactory::class, ApiService.Factory::class)

    single<SupervisorRepository> { SupervisorRepositoryImpl(get()) }
    // As a factory, each injection creates a new LogsRepositoryImpl rather than sharing one.
    factory<LogsRepository> { LogsRepositoryImpl(get()) }
    single<TrackingRepository> { TrackingRepositoryImpl(get()) }

    factory<CitiesRepository> { CitiesRepositoryImpl(get()) }

    single<ProfileRepository> { ProfileRepositoryImpl(get(), get(), get(), get(), get()) }
    single<PushNotificationAcceptReporterRepository> { PushNotificationAcceptReporterRepositoryImpl(get()) }
    // createdAtStart builds this when Koin starts, so all five of its dependencies must be
    // resolvable then.
    single<PushTokenRegistrationRepository>(createdAtStart = true) {
        PushTokenRegistrationRepository(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    single<PreferencesProvider> { PreferencesRepository(get(), get(), get()) }
    singleOf(::ImageService)
    singleOf(::CountryCodeProvider)
    single<TimeZoneService> { TimeZoneServiceImpl(get()) }
    single<DeviceIdRepository> {
        DeviceIdRepositoryImpl(get())
    }
    // androidApplication() only works if Koin was started with an Android context.
    single<RecaptchaService>(createdAtStart = true) {
        RecaptchaService(
            androidApplication(),
            get(),
            get()
        )
    }
}
