/*
 * Shows the contest screen. Links in the rules text become clickable, and the button closes the
 * screen the same way back does.
 */
package editor.video.motion.fast.slow.view.activity

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView

import editor.video.motion.fast.slow.R

import mehdi.sakout.fancybuttons.FancyButton

class ContestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contest)

        findViewById<TextView>(R.id.textRules)?.movementMethod = LinkMovementMethod.getInstance()
        // Unlike the rules text, this lookup has no null-safe call, so the layout must contain
        // R.id.button.
        findViewById<FancyButton>(R.id.button).setOnClickListener { super.onBackPressed() }
    }
}
