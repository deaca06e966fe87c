/*
 * The three banner kinds: informational, success and error.
 */
package com.melnolio.delivery.ui.component

enum class BannerType {
    INFO, SUCCESS, ERROR
}
