/*
 * Lists the order notification kinds, each paired with a distinct integer code.
 */
package com.melnolio.repo.models

enum class OrderNotificationType(val code: Int) {
    BK(
        code = 1
    ),
    KFC(
        code = 2
    ),
    OTHER(
        code = 3
    ),
    OZON(
        code = 4
    ),
    RFBS(
        code = 5
    )
}
