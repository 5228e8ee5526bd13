/*
 * Maps each feedback reason one-to-one to the analytics topic that the feedback view model reports
 * on submit, for example TECHNICAL_ISSUES to BUGS.
 */
package feedback

import com.lordevio.v3.store.feedback.FeedbackReason
import com.lordevio.v3.store.feedback.FeedbackTopic

internal fun FeedbackReason.toFeedbackCategory(): FeedbackTopic = when (this) {
    FeedbackReason.DIFFICULT -> FeedbackTopic.UX
    FeedbackReason.PREMIUM -> FeedbackTopic.PRICE
    FeedbackReason.MISSING_FEATURE -> FeedbackTopic.FEATURES
    FeedbackReason.TECHNICAL_ISSUES -> FeedbackTopic.BUGS
    FeedbackReason.OTHER -> FeedbackTopic.OTHER
    FeedbackReason.UNDEFINED -> FeedbackTopic.UNDEFINED
}
