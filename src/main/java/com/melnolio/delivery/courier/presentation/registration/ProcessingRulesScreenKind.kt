/*
 * Selects which legal document ProcessingRulesScreen loads from the remote source.
 */
package com.melnolio.delivery.courier.presentation.registration

enum class ProcessingRulesScreenKind {
    PrivacyPolicy,
    EULA
}
