/*
 * Reasons offered on the feedback screen; UNDEFINED matches no radio button.
 */
package com.lordevio.v3.store.feedback

enum class FeedbackReason {
    DIFFICULT,
    PREMIUM,
    MISSING_FEATURE,
    TECHNICAL_ISSUES,
    OTHER,
    UNDEFINED
}
