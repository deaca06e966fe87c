/*
 * Selects which legal document ProcessingRulesScreen loads: privacy policy or EULA.
 */
package com.melnolio.delivery.ui.wizard.register.screens

enum class ProcessingRulesScreenKind {
    PrivacyPolicy,
    EULA
}
