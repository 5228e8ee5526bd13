/*
 * Drives a two-step feedback survey: the reason, discount answer and text live in LiveData, while
 * closing, demanding a reason, opening premium and passing on text go out as one-shot events.
 */
package feedback

import app.analytics.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lordevio.ui.App
import com.lordevio.v3.store.feedback.DiscountAnswer
import com.lordevio.v3.store.feedback.FeedbackReason
import com.lordevio.v3.store.feedback.FeedbackTopic
import livedata.SingleLiveEvent

class FeedbackViewModel : ViewModel() {
    /**
     * Starts true and turns false only from onNextClicked, once a reason other than UNDEFINED is
     * set.
     */
    private val visibilityState: MutableLiveData<Boolean> = MutableLiveData(true)
    val visibility: LiveData<Boolean> = visibilityState

    private val reasonState: MutableLiveData<FeedbackReason> = MutableLiveData(FeedbackReason.UNDEFINED)
    val reason: LiveData<FeedbackReason> = reasonState

    val reasonRequiredEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    private val ratingAnswerState: MutableLiveData<DiscountAnswer> = MutableLiveData(DiscountAnswer.UNDEFINED)
    /**
     * Typed mutable, so observers may also write the answer directly, not only through
     * onRatingAnswerSelected.
     */
    val ratingAnswer: MutableLiveData<DiscountAnswer> = ratingAnswerState

    private val textInputState: MutableLiveData<String> = MutableLiveData("")
    val textInput: LiveData<String> = textInputState

    val closeEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    val textSubmitEvent: SingleLiveEvent<String> = SingleLiveEvent()
    val premiumEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    fun onBackPressed() {
        AnalyticsTracker.trackRateSurvey(FeedbackTopic.BACK)
        closeEvent.dispatchValue()
    }

    fun onReasonSelected(selectedId: FeedbackReason) {
        reasonState.value = selectedId
    }

    fun onRatingAnswerSelected(id: DiscountAnswer) {
        ratingAnswer.value = id
    }

    fun onTextInput(value: String) {
        // Ignoring equal text keeps observers from being re-notified by an echo of their own
        // input.
        if (value == textInput.value) return
        textInputState.value = value
    }

    fun onNextClicked() {
        if (reasonState.value == FeedbackReason.UNDEFINED) {
            reasonRequiredEvent.dispatchValue()
        } else {
            visibilityState.value = false
        }
    }

    fun onSubmitClicked() {
        // Both !! hold because the backing fields start non-null and only ever receive non-null
        // parameters.
        val text = textInputState.value!!
        val reason = reasonState.value!!
        AnalyticsTracker.trackRateSurvey(reason.toFeedbackCategory())
        App.feedbackStorage().save(text)
        // For PREMIUM, an UNDEFINED answer reuses reasonRequiredEvent and returns without closing,
        // after tracking and saving have already run; YES also fires premiumEvent, and any other
        // answer just closes.
        if (reasonState.value == FeedbackReason.PREMIUM) {
            when (ratingAnswer.value) {
                DiscountAnswer.UNDEFINED -> {
                    reasonRequiredEvent.dispatchValue()
                    return
                }
                DiscountAnswer.YES -> premiumEvent.dispatchValue()
                else -> { /* no-op */
                }
            }
        } else {
            textSubmitEvent.value = text
        }

        closeEvent.dispatchValue()
    }
}
