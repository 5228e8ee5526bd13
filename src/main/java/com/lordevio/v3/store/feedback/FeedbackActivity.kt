/*
 * Feedback screen where radio groups pick a reason or a discount answer and a text field takes
 * free text, with every input forwarded to FeedbackViewModel. The view model's LiveData streams
 * drive the views back: they re-check radio buttons, restore the text, switch between the reason
 * panel and the discount panel, and raise events that close the screen, show a toast, email the
 * text or open the subscription screen. Because restoring a selection re-fires the change
 * listeners, the listeners forward a value only when it differs from the view model's current one.
 * The layout must be inflated before any synthetic view reference is touched.
 */
package com.lordevio.v3.store.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import app.util.ViewUtils
import app.util.sendFeedbackEmail
import app.util.showToastRes
import com.lordevio.ui.subscription.SubscriptionActivity
import common.InjectComponent
import common.applyInsets
import editor.video.motion.fast.slow.R
import feedback.FeedbackViewModel
import kotlinx.android.synthetic.main.activity_feedback.*
import premium.PremiumSource

class FeedbackActivity : AppCompatActivity() {

    /**
     * The platform status bar height dimension is read by name, and the header is shifted up by
     * that many pixels.
     */
    private fun offsetBelowStatusBar() {
        val statusHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusHeight = resources.getDimensionPixelSize(statusHeightId)
        headerImage.translationY = -statusHeight.toFloat()
    }

    /**
     * Scoped to this activity's ViewModelStore with the default factory, so the same instance and
     * its state survive a configuration change.
     */
    private val viewModel by ViewModelLazy(FeedbackViewModel::class,
            { viewModelStore },
            { defaultViewModelProviderFactory }
    )

    /**
     * Any unknown id yields UNDEFINED, including -1, which RadioGroup reports when the selection
     * is cleared.
     */
    private fun discountAnswerFromId(id: Int): DiscountAnswer =
            when (id) {
                R.id.radioButtonLoveDiscount -> DiscountAnswer.YES
                R.id.radioButtonNoDiscount -> DiscountAnswer.NO
                else -> DiscountAnswer.UNDEFINED
            }

    private fun feedbackReasonFromId(id: Int): FeedbackReason =
            when (id) {
                R.id.radioButtonDifficult -> FeedbackReason.DIFFICULT
                R.id.radioButtonFeature -> FeedbackReason.MISSING_FEATURE
                R.id.radioButtonIssues -> FeedbackReason.TECHNICAL_ISSUES
                R.id.radioButtonOther -> FeedbackReason.OTHER
                R.id.radioButtonPrice -> FeedbackReason.PREMIUM
                else -> FeedbackReason.UNDEFINED
            }

    // -1 clears the RadioGroup selection
    private fun discountAnswerToId(answer: DiscountAnswer): Int =
            when (answer) {
                DiscountAnswer.YES -> R.id.radioButtonLoveDiscount
                DiscountAnswer.NO -> R.id.radioButtonNoDiscount
                DiscountAnswer.UNDEFINED -> -1
            }

    /**
     * The else branch covers UNDEFINED, so check(-1) clears the group.
     */
    private fun feedbackReasonToId(reason: FeedbackReason): Int =
            when (reason) {
                FeedbackReason.DIFFICULT -> R.id.radioButtonDifficult
                FeedbackReason.PREMIUM -> R.id.radioButtonPrice
                FeedbackReason.MISSING_FEATURE -> R.id.radioButtonFeature
                FeedbackReason.TECHNICAL_ISSUES -> R.id.radioButtonIssues
                FeedbackReason.OTHER -> R.id.radioButtonOther
                else -> -1
            }


    private fun bindListeners() {
        reasonGroup.setOnCheckedChangeListener(::onReasonChecked)
        discountGroup.setOnCheckedChangeListener(::onDiscountChecked)

        continueButton.setOnClickListener(::onContinueClick)
        talkButton.setOnClickListener(::onTalkClick)
        // Each keystroke forwards the whole text; restoreFreeText ignores matching echoes, which
        // stops a feedback loop.
        feedbackStepTwoEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onTextInput(s.toString())
            }
        })
    }

    /**
     * RadioGroup.check in restoreReasonSelection also fires this listener; takeIf drops the id
     * when it equals the view model's reason, so the restore is not sent back as a new selection.
     */
    private fun onReasonChecked(group: RadioGroup, checkedId: Int) {
        feedbackReasonFromId(checkedId)
                .takeIf { it != viewModel.reason.value }
                ?.let { viewModel.onReasonSelected(it) }
    }

    /**
     * Same echo guard as onReasonChecked, compared against ratingAnswer.
     */
    private fun onDiscountChecked(group: RadioGroup, checkedId: Int) {
        discountAnswerFromId(checkedId)
                .takeIf { it != viewModel.ratingAnswer.value }
                ?.let { viewModel.onRatingAnswerSelected(it) }
    }

    private fun onContinueClick(v: View) {
        viewModel.onNextClicked()
    }

    private fun onTalkClick(v: View) {
        viewModel.onSubmitClicked()
    }

    /**
     * The title is cleared so only the back icon shows, and the back tap goes through the view
     * model, which decides whether to close via closeEvent.
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = null
        }
        toolbar.applyInsets()
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener(::onNavigationClick)
    }

    private fun onNavigationClick(v: View) {
        viewModel.onBackPressed()
    }

    private fun observeViewModel() {
        // Observers are tied to this activity's lifecycle, so they stop on destroy and re-bind on
        // the next onCreate.
        viewModel.visibility.observe(this, ::updateUiForReason)
        viewModel.reason.observe(this, ::restoreReasonSelection)
        viewModel.ratingAnswer.observe(this, ::restoreDiscountSelection)
        viewModel.textInput.observe(this, ::restoreFreeText)
        viewModel.reasonRequiredEvent.observe(this, ::showSpecifyReasonToast)
        viewModel.closeEvent.observe(this, ::onFinishRequested)
        viewModel.textSubmitEvent.observe(this, ::showToast)
        viewModel.premiumEvent.observe(this, ::onRateUsRequested)
    }

    private fun onFinishRequested(v: Unit?) = finish()
    /**
     * The submitted text is passed to sendFeedbackEmail.
     */
    private fun showToast(text: String) = sendFeedbackEmail(text)
    private fun onRateUsRequested(v: Unit?) = openSubscriptionRateUs()

    /**
     * True shows only the discount question panel. False shows the reason panel and sets the
     * prompt and button label from viewModel.reason.value at the moment visibility emits, so a
     * reason change alone doesn't refresh them. UNDEFINED or null leaves them as they were.
     */
    private fun updateUiForReason(isPremium: Boolean) {
        if (!isPremium) {
            showReasonOptions()
            when (viewModel.reason.value) {
                // PREMIUM puts the discount radio group where the text field would be.
                FeedbackReason.PREMIUM -> {
                    showFreeTextPanel()
                    questionDescription.setText(R.string.feedback_discount_offer)
                    talkButton.setText(R.string.feedback_submit)
                }
                FeedbackReason.MISSING_FEATURE -> {
                    showFreeTextInput()
                    questionDescription.setText(R.string.feedback_missing_features)
                    talkButton.setText(R.string.feedback_submit)
                }
                FeedbackReason.DIFFICULT -> {
                    showFreeTextInput()
                    questionDescription.setText(R.string.feedback_what_unclear)
                    // DIFFICULT alone offers a personal consultation on the submit button.
                    talkButton.setText(R.string.feedback_get_personal_consultation)
                }
                FeedbackReason.OTHER -> {
                    showFreeTextInput()
                    questionDescription.setText(R.string.feedback_specify_reason)
                    talkButton.setText(R.string.feedback_submit)
                }
                FeedbackReason.TECHNICAL_ISSUES -> {
                    showFreeTextInput()
                    questionDescription.setText(R.string.feedback_issues)
                    talkButton.setText(R.string.feedback_lets_talk)
                }
                else -> Unit
            }
        } else {
            showDiscountOptions()
        }
    }

    private fun restoreReasonSelection(reason: FeedbackReason) {
        val id = feedbackReasonToId(reason)
        reasonGroup.check(id)
    }

    private fun restoreDiscountSelection(answer: DiscountAnswer) {
        val id = discountAnswerToId(answer)
        discountGroup.check(id)
    }

    private fun restoreFreeText(text: String) {
        val editText = feedbackStepTwoEditText
        // Without this check, setText would fire onTextChanged, send the same text to the view
        // model and re-emit it in a loop. It also keeps the cursor where the user left it.
        if (editText.text.toString() != text) {
            editText.setText(text)
            // Puts the cursor after the restored text, for example at position 3 for "abc".
            editText.setSelection(text.length)
        }
    }

    private fun showSpecifyReasonToast(v: Unit?) {
        showToastRes(R.string.feedback_specify_reason)
    }

    private fun openSubscriptionRateUs() {
        // Opens the subscription screen with the RateUsSurvey source bundle and the flag true.
        SubscriptionActivity.start(this, PremiumSource.RateUsSurvey.toBundle(), true)
    }

    /**
     * discountQuestionGroup and contentGroup are alternate panels, so one is always hidden when
     * the other is shown.
     */
    private fun showDiscountOptions() {
        ViewUtils.show(discountQuestionGroup)
        ViewUtils.hide(contentGroup)
    }

    /**
     * Inside contentGroup the discount radio group and the text field swap places.
     */
    private fun showFreeTextInput() {
        ViewUtils.hide(discountGroup)
        ViewUtils.show(feedbackStepTwoEditText)
    }

    private fun showFreeTextPanel() {
        ViewUtils.show(discountGroup)
        ViewUtils.hide(feedbackStepTwoEditText)
    }

    private fun showReasonOptions() {
        ViewUtils.hide(discountQuestionGroup)
        ViewUtils.show(contentGroup)
    }


    /**
     * setContentView must run before the offset, toolbar, observer and listener setup, since each
     * of them touches synthetic views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectComponent.setup(this)
        setContentView(R.layout.activity_feedback)
        offsetBelowStatusBar()
        setupToolbar()
        observeViewModel()
        bindListeners()
    }

    companion object {

        /**
         * A plain intent with no extras, so the screen's state comes only from the view model.
         */
        fun start(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }
}
