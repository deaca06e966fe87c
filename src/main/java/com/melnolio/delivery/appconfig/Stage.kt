/*
 * Server stages come in two kinds: three fixed ones and a dynamic one named by its domain. For a
 * dynamic stage, task is the first idd- match with three to five digits, so "x-idd-1234.host"
 * gives "idd-1234".
 */
package com.melnolio.delivery.appconfig

sealed class Stage(val rawValue: String) {

    companion object {
        val STATIC: List<Stage.Static> get() = listOf(Prod, Stable, Sandbox)
        val TASK_REGEX: Regex = Regex("idd-[0-9]{3,5}")
    }

    sealed class Static(rawValue: String) : Stage(rawValue)

    data object Prod : Static("prod")

    data object Stable : Static("stable")

    data object Sandbox : Static("sandbox")

    data class Dynamic(val domain: String) : Stage(domain) {
        val task: String? get() = TASK_REGEX.find(domain)?.value
    }
}
