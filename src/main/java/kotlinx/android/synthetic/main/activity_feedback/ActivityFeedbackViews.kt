// The synthetic views of layout activity_feedback, which the Kotlin Android Extensions plugin (gone from Kotlin 2) used to generate: each one is looked up by id in the activity's content.
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import editor.video.motion.fast.slow.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.headerImage: ImageView get() = findViewById(R.id.headerImage)
val Activity.questionDescription: TextView get() = findViewById(R.id.questionDescription)
val Activity.reasonGroup: RadioGroup get() = findViewById(R.id.reasonGroup)
val Activity.discountGroup: RadioGroup get() = findViewById(R.id.discountGroup)
val Activity.feedbackStepTwoEditText: EditText get() = findViewById(R.id.feedbackStepTwoEditText)
val Activity.continueButton: TextView get() = findViewById(R.id.continueButton)
val Activity.talkButton: TextView get() = findViewById(R.id.talkButton)
val Activity.discountQuestionGroup: View get() = findViewById(R.id.discountQuestionGroup)
val Activity.contentGroup: View get() = findViewById(R.id.contentGroup)
