/*
 * Base for Firebase events whose params map is built once, on first read, from the maps subclasses
 * register through setChildParams. A timestamp entry holding the current Joda-Time millis as a
 * string is added to that map. Because the result is cached, child params registered after params
 * is first read never show up in it.
 */
package com.melnolio.delivery.analytics

import org.joda.time.DateTimeUtils

abstract class BaseFirebaseEvent : FirebaseEvent {

    private val childParams: MutableList<Map<String, Any>> = mutableListOf()

    final override val params: Map<String, Any> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        if (childParams.isEmpty()) {
            return@lazy baseParams()
        }
        buildMap {
            // earlier-set child params win over later ones
            for (i in childParams.lastIndex downTo 0) {
                putAll(childParams[i])
            }
            // The timestamp goes in last, so it replaces any child entry that uses the same key.
            addBaseParams(this)
        }
    }

    protected fun setChildParams(vararg params: Pair<String, Any>) {
        childParams += params.toMap()
    }

    protected fun setChildParams(params: Map<String, Any>) {
        childParams += params
    }

    private fun baseParams(): Map<String, Any> = buildMap(3) {
        addBaseParams(this)
    }

    private fun addBaseParams(map: MutableMap<String, Any>) {
        map["timestamp"] = DateTimeUtils.currentTimeMillis().toString()
    }
}
