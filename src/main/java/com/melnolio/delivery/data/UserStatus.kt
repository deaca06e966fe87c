/*
 * User statuses with numeric codes. Declaration order does not follow the codes, so compare by
 * value, not by ordinal.
 */
package com.melnolio.delivery.data

enum class UserStatus(val value: Int) {
    UNKNOWN(-1),
    USER_DEACTIVATED(8),
    USER_TEMPORAL_BLOCKED(6),
    INTERVIEW_WAITING(20),
    INTERVIEW_INVITED(21),
    DENIAL(29),
    DATA_FILL_WAITING(40),
    COURIER_INTERN(70),
    WORKING_WITH_SCHEDULE(75)
}
