/*
 * Wires the orders-stream feature into Koin: one shared OrdersToStreamService feeds two
 * StreamService singletons told apart by qualifiers, and each state provider is bound to one of
 * them, the main provider to the active stream and the additional provider to the queued stream. A
 * single StreamController is exposed through its interface. Screen, step, urgent-dialog and button
 * view models are registered as factories whose arguments Koin resolves by type at creation.
 * Dependencies such as the app config, preferences and scope must come from another loaded module,
 * or resolution fails.
 */
package com.melnolio.delivery.ui._new.orders_stream

import com.melnolio.delivery.ui._new.orders_stream.presentation.common.CountDownVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.CallCustomerButtonVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.CallSupervisorButtonVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.ReportProblemButtonVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.AcceptOrderStepVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.AtCustomerStepVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.CustomerNotRespondingOrRefusedProblemStepVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.DeliverRefundStepVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.DetailsScreenVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.GoingToCustomerStepVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.GoingToPickupPointStepVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.PaymentStepVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.ReceiveOrderStepVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.OrderStatusContainerVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.OrdersStreamRootVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StreamControllerUIVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.UserIdleVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.urgent.AcceptOrderUrgentVM
import com.melnolio.delivery.ui._new.orders_stream.presentation.urgent.AcceptRefundUrgentVM
import com.melnolio.delivery.ui._new.orders_stream.service.ActiveStepsStreamService
import com.melnolio.delivery.ui._new.orders_stream.service.OrdersToStreamService
import com.melnolio.delivery.ui._new.orders_stream.service.QueuedStepsStreamService
import com.melnolio.delivery.ui._new.orders_stream.service.StreamController
import com.melnolio.delivery.ui._new.orders_stream.service.StreamControllerImpl
import com.melnolio.delivery.ui._new.orders_stream.service.StreamService
import com.melnolio.delivery.ui._new.orders_stream.state_provider.AdditionalStateProvider
import com.melnolio.delivery.ui._new.orders_stream.state_provider.MainStateProvider
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.module

/**
 * Koin matches definitions by type plus qualifier, so the two StreamService beans need distinct
 * qualifiers to coexist and to be selected individually.
 */
val activeOrdersStream: Qualifier = object : Qualifier {
    override val value: String = "activeOrdersStream"
}
/**
 * Counterpart qualifier for the queued stream; its value string must differ from
 * activeOrdersStream's.
 */
val queuedOrdersStream: Qualifier = object : Qualifier {
    override val value: String = "queuedOrdersStream"
}

val ordersStreamModule = module {
    // Declared once as a singleton, so both stream services below receive the same
    // OrdersToStreamService object.
    single { OrdersToStreamService(get()) }

    // Both streams are StreamService beans built on top of the same OrdersToStreamService
    single<StreamService>(activeOrdersStream) { ActiveStepsStreamService(get<OrdersToStreamService>()) }
    single<StreamService>(queuedOrdersStream) { QueuedStepsStreamService(get<OrdersToStreamService>()) }
    // The qualifier ties this provider to the active-steps stream; without it Koin would look for
    // an unqualified StreamService, which this module never declares.
    single {
        MainStateProvider(
            get(qualifier = activeOrdersStream)
        )
    }

    // Same pattern as MainStateProvider, but bound to the queued-steps stream.
    single {
        AdditionalStateProvider(
            get(qualifier = queuedOrdersStream)
        )
    }

    // Registered under the interface type, so consumers request StreamController rather than the
    // implementation. Its named arguments resolve to beans declared outside this module.
    single<StreamController> {
        StreamControllerImpl(
            appConfig = get(),
            preferences = get(),
            scope = get()
        )
    }

    // viewModel definitions create a separate instance for each owner instead of one shared
    // singleton. The positional get() calls resolve by the type of each constructor parameter.
    viewModel {
        OrderStatusContainerVM(
            get(),
            get(),
            get()
        )
    }

    viewModel { UserIdleVM(get()) }
    viewModel { StreamControllerUIVM() }
    viewModel { OrdersStreamRootVM(get(), get(), get(), get()) }
    viewModel { DetailsScreenVM(get(), get()) }

    viewModel { AcceptOrderUrgentVM(get(), get()) }
    viewModel { AcceptRefundUrgentVM(get(), get()) }

    viewModel { AcceptOrderStepVM(get(), get()) }
    viewModel { GoingToPickupPointStepVM(get(), get()) }
    viewModel { ReceiveOrderStepVM(get(), get()) }

    viewModel { GoingToCustomerStepVM() }
    viewModel { AtCustomerStepVM(get(), get()) }
    viewModel { PaymentStepVM(get(), get()) }
    viewModel { DeliverRefundStepVM(get(), get()) }
    viewModel { CustomerNotRespondingOrRefusedProblemStepVM(get(), get()) }

    viewModel { CountDownVM() }
    viewModel { ReportProblemButtonVM(get(), get(), get(), get()) }
    viewModel { CallCustomerButtonVM(get(), get()) }
    viewModel { CallSupervisorButtonVM(get()) }
}
