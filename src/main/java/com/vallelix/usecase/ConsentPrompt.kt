package com.vallelix.usecase

/**
 * Whether the user should be asked for consent to tracking: only while the user has not answered.
 */
enum class ConsentPrompt {
    ASK_CONSENT,
    /**
     * Given once the user has answered, whether consent was given or refused.
     */
    DONT_ASK_CONSENT
}
