package com.melnolio.delivery.analytics

interface AnalyticsEvent {

    // при изменении название события важно обновлять значения в отчётах аналитики
    val name: String

    /**
     * Values sent along with name; no value can be null.
     */
    val params: Map<String, Any>
}
