/*
 * Only the COURIER_INTERN and WORKING_WITH_SCHEDULE statuses count as ready to work.
 */
package com.melnolio.delivery.data

val UserStatus.isReadyToWork
    get() = this == UserStatus.COURIER_INTERN || this == UserStatus.WORKING_WITH_SCHEDULE
