/*
 * Wraps a lambda as a CompoundButton.OnCheckedChangeListener, passing each button and its new
 * checked state straight through.
 */
package editor.video.motion.fast.slow.view.fragment

import android.widget.CompoundButton

internal class CheckedChangeListener(
        private val function: (CompoundButton, Boolean) -> Unit
) :
        CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        function.invoke(buttonView, isChecked)
    }
}
