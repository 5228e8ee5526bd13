/*
 * Stateless dialog button handler that only dismisses the clicked dialog, so one shared instance
 * can serve any button.
 */
package editor.video.motion.fast.slow.view.activity

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }

}
