/*
 * Text view that opens a donation page for a screen type once setClick is called. Each click logs
 * that type's tracking name to Analytics and then starts an ACTION_VIEW intent on the type's url.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.TextView
import editor.video.motion.fast.slow.core.analytics.Analytics
import editor.video.motion.fast.slow.core.data.entities.DonationScreenType as DonationClickType

class DonationTextView : TextView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    fun setClick(screenType: DonationClickType) {
        // Calling setClick again replaces the previous listener, so only the latest screen type is
        // used.
        setOnClickListener {
            val url = screenType.url
            Analytics.logClick(screenType.trackingName)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        }
    }
}
