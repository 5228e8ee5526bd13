/*
 * Dialog button handler that runs the given callback and then dismisses the clicked dialog,
 * whichever button fired.
 */
package editor.video.motion.fast.slow.view.activity

import android.content.DialogInterface

internal class ConfirmClickListener(private val callback: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        callback.invoke()
        di.dismiss()
    }
}
