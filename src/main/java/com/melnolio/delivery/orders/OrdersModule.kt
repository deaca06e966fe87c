/*
 * Registers the orders feature's dependencies in Koin: the order-to-stream pipeline, state
 * providers, controllers, screen ViewModels and offline order storage. One OrdersToStreamService
 * feeds two StreamService instances that share a type and are told apart only by qualifiers, and
 * each of those feeds one state provider. The singles are built lazily on first request, except
 * OfflineOrdersSynchronizer, which is built when Koin starts, together with whatever its
 * constructor resolves. ViewModels are created per ViewModel owner rather than shared app-wide.
 */
package com.melnolio.delivery.orders

import android.content.Context
import androidx.room.Room
import androidx.work.WorkManager
import com.melnolio.delivery.orders.data.OfflineOrderDatabase
import com.melnolio.delivery.orders.data.OfflineOrdersRepository
import com.melnolio.delivery.orders.data.OfflineOrdersRepositoryImpl
import com.melnolio.delivery.orders.data.OfflineOrdersSynchronizer
import com.melnolio.delivery.orders.data.OfflineWorkRepository
import com.melnolio.delivery.orders.data.OfflineWorkRepositoryImpl
import com.melnolio.delivery.orders.data.OrdersDataStore
import com.melnolio.delivery.orders.presentation.common.MapSelectorVM
import com.melnolio.delivery.orders.presentation.common.buttons.CallCustomerButtonVM
import com.melnolio.delivery.orders.presentation.common.buttons.CallSupervisorButtonVM
import com.melnolio.delivery.orders.presentation.common.buttons.ReportProblemButtonVM
import com.melnolio.delivery.orders.presentation.details.AcceptOrderStepVM
import com.melnolio.delivery.orders.presentation.details.AtCustomerStepVM
import com.melnolio.delivery.orders.presentation.details.CustomerNotRespondingOrRefusedProblemStepVM
import com.melnolio.delivery.orders.presentation.details.DeliverRefundStepVM
import com.melnolio.delivery.orders.presentation.details.DetailsScreenVM
import com.melnolio.delivery.orders.presentation.details.GoingToCustomerStepVM
import com.melnolio.delivery.orders.presentation.details.GoingToPickupPointStepVM
import com.melnolio.delivery.orders.presentation.details.PaymentStepVM
import com.melnolio.delivery.orders.presentation.details.ReceiveOrderStepVM
import com.melnolio.delivery.orders.presentation.root.OrdersStreamRootVM
import com.melnolio.delivery.orders.presentation.root.StreamControllerUIVM
import com.melnolio.delivery.orders.presentation.root.UrgentAcceptViewModel
import com.melnolio.delivery.orders.presentation.urgent.AcceptOrderUrgentVM
import com.melnolio.delivery.orders.presentation.urgent.AcceptRefundUrgentVM
import com.melnolio.delivery.orders.services.ActiveStepsStreamService
import com.melnolio.delivery.orders.services.OrderPhotoService
import com.melnolio.delivery.orders.services.OrdersController
import com.melnolio.delivery.orders.services.OrdersControllerImpl
import com.melnolio.delivery.orders.services.OrdersToStreamService
import com.melnolio.delivery.orders.services.QueuedStepsStreamService
import com.melnolio.delivery.orders.services.StreamController
import com.melnolio.delivery.orders.services.StreamControllerImpl
import com.melnolio.delivery.orders.services.StreamService
import com.melnolio.delivery.orders.state_provider.AdditionalStateProvider
import com.melnolio.delivery.orders.state_provider.MainStateProvider
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.dsl.createdAtStart
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.QualifierValue
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Qualifier whose string value forms part of the definition key, so the active-steps StreamService
 * is stored apart from the queued one.
 */
val activeOrdersStream = object : Qualifier {
    override val value: QualifierValue = "activeOrdersStream"
}

/**
 * Must keep a value different from activeOrdersStream, or the two StreamService definitions would
 * collide on the same key.
 */
val queuedOrdersStream = object : Qualifier {
    override val value: QualifierValue = "queuedOrdersStream"
}

/**
 * Регистрация зависимостей DI.
 * */
val ordersModule = module {
    // Both stream services below resolve this single, so they share one OrdersToStreamService
    // instance.
    single { OrdersToStreamService(get()) }

    // The explicit StreamService type plus the qualifier sets the key; consumers must request
    // get<StreamService>(activeOrdersStream), because a plain get<StreamService>() matches neither
    // definition.
    single<StreamService>(activeOrdersStream) { ActiveStepsStreamService(get<OrdersToStreamService>()) }
    single<StreamService>(queuedOrdersStream) { QueuedStepsStreamService(get<OrdersToStreamService>()) }

    // Main state is fed by the active-steps stream and additional state by the queued stream;
    // swapping the qualifiers would swap what each provider receives.
    single { MainStateProvider(get(activeOrdersStream)) }
    single { AdditionalStateProvider(get(queuedOrdersStream)) }

    // Each get() resolves by the type of the matching constructor parameter, so every such type
    // needs a matching definition in the graph.
    single<StreamController> { StreamControllerImpl(get(), get(), get()) }

    singleOf(::OrderPhotoService)
    singleOf(::OrdersDataStore)
    // bind adds OrdersController as a second key for the same singleton, so both types return one
    // instance.
    singleOf(::OrdersControllerImpl) bind OrdersController::class

    // viewModelOf resolves every constructor parameter through get(), so each parameter type must
    // be resolvable without a qualifier.
    viewModelOf(::StreamControllerUIVM)
    viewModelOf(::OrdersStreamRootVM)
    viewModelOf(::DetailsScreenVM)

    // ---- Срочные заказы ----
    viewModelOf(::AcceptOrderUrgentVM)
    viewModelOf(::AcceptRefundUrgentVM)
    viewModelOf(::UrgentAcceptViewModel)

    // ---- Пошаговые заказы ----
    viewModelOf(::AcceptOrderStepVM)
    viewModelOf(::GoingToPickupPointStepVM)
    viewModelOf(::ReceiveOrderStepVM)
    viewModelOf(::GoingToCustomerStepVM)
    viewModelOf(::AtCustomerStepVM)
    viewModelOf(::PaymentStepVM)
    viewModelOf(::DeliverRefundStepVM)
    viewModelOf(::CustomerNotRespondingOrRefusedProblemStepVM)
    viewModelOf(::MapSelectorVM)

    //---- Common ----
    viewModelOf(::ReportProblemButtonVM)
    viewModelOf(::CallCustomerButtonVM)
    viewModelOf(::CallSupervisorButtonVM)

    // Needs a Context definition in the graph; the database is built once on first request and
    // stored in the "offline-order.db" file.
    single {
        Room.databaseBuilder(
            get<Context>(),
            OfflineOrderDatabase::class.java,
            "offline-order.db"
        ).build()
    }

    // The three constructor arguments are resolved by parameter type.
    single<OfflineOrdersRepository> {
        OfflineOrdersRepositoryImpl(
            get(),
            get(),
            get()
        )
    }
    // WorkManager must already be defined in the Koin graph, because this module does not provide
    // it.
    single<OfflineWorkRepository> {
        OfflineWorkRepositoryImpl(
            get<WorkManager>()
        )
    }

    // createdAtStart makes Koin build this instance at startup instead of on first request, so a
    // resolution failure in its dependency chain shows up at startup.
    singleOf(::OfflineOrdersSynchronizer) {
        createdAtStart()
    }
}
