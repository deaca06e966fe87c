/*
 * Defines the analytics events of the courier shift flow as a closed hierarchy over
 * BaseFirebaseEvent, and each subclass fixes its event name through the superclass constructor.
 * Most events carry only that name. Two also attach a parameter in their init block through
 * setChildParams: ViewScreenShiftsStart39 sends the chosen screen type, and RestingStarted sends a
 * boolean flag.
 */
package com.melnolio.delivery.shifts.analytics

import com.melnolio.delivery.analytics.BaseFirebaseEvent

sealed class ShiftEvent(override val name: String) : BaseFirebaseEvent() {
    class ViewScreenShiftsStart39(type: Type) : ShiftEvent(name = "shifts__view_screen_shifts_start_39") {
        /**
         * Only rawValue is sent with the event, so renaming an enum constant leaves the reported
         * value unchanged.
         */
        enum class Type(val rawValue: String) {
            SCREEN_WITHOUT_SHIFT("screen_without_shift"),
            SCREEN_BEFORE_SHIFT("screen_before_shift"),
            SCREEN_SHIFT_ACTIVE("screen_shift_active")
        }

        init {
            // The screen type is sent under the key "type_screen", for example
            // "screen_shift_active" for SCREEN_SHIFT_ACTIVE.
            setChildParams(Pair("type_screen", type.rawValue))
        }
    }

    class ClickToMakeSelfie42 :
        ShiftEvent(name = "shifts__click_to_make_selfie_42")

    class ViewSelectListNecessariesBottomSheet40 :
        ShiftEvent(name = "shifts__view_select_list_necessaries_bottom_sheet_40")

    class ClickToCancelShiftStarted43 :
        ShiftEvent(name = "shifts__click_to_cancel_shift_started_43")

    class ClickShiftEnded45 :
        ShiftEvent(name = "shifts__click_shift_ended_45")

    class ViewShiftEndedScreen44 :
        ShiftEvent(name = "shifts__view_shift_ended_screen_44")

    class ViewActionShiftEndedScreen46 :
        ShiftEvent(name = "shifts__view_action_shift_ended_screen_46")

    class ClickToCancelEndedShift47 :
        ShiftEvent(name = "shifts__click_to_cancel_ended_shift_47")

    class ClickToCancelRestingStarted50 :
        ShiftEvent(name = "shifts__click_to_cancel_resting_started_50")

    class ViewRestingStartedActionsScreen49 :
        ShiftEvent(name = "shifts__view_resting_started_actions_screen_49")

    class ClickToRestingStarted51 :
        ShiftEvent(name = "shifts__click_to_resting_started_51")

    class ClickToRestingEnded53 :
        ShiftEvent(name = "shifts__click_to_resting_ended_53")

    class ViewRestingScreen52 :
        ShiftEvent(name = "shifts__view_resting_screen_52")


    /**
     * These events have no numeric suffix in their names.
     */
    class ShiftStartInitiated :
        ShiftEvent(name = "shift_start_initiated")

    class ShiftEnded :
        ShiftEvent(name = "shift_ended")

    class CourierMakeSelfie : ShiftEvent(name = "courier_make_selfie")

    class RestingStarted(isRestingStarted: Boolean) : ShiftEvent(name = "resting_started") {
        init {
            // The constructor argument is sent under the key "is_approved".
            setChildParams("is_approved" to isRestingStarted)
        }
    }
}
