/*
 * Declares a non-order event whose name and parameter key are built from a step number. The caller
 * supplies all parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.delivery.analytics.BaseFirebaseEvent

class QuestionStepEvent(
    currentStep: Int,
    vararg params: Pair<String, Any?>
) : BaseFirebaseEvent() {

    override val name: String = "question_${currentStep}"

    init {
        setChildParams(*params)
    }

    companion object {
        /**
         * Builds the key that callers are expected to pair with a result, for example step 3 gives
         * "is_3q_successfull" alongside the event name "question_3".
         */
        fun getParamsName(currentStep: Int): String {
            return "is_${currentStep}q_successfull"
        }
    }
}
