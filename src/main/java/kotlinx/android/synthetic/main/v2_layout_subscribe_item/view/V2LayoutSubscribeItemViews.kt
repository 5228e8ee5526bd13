// The synthetic views of layout v2_layout_subscribe_item, which the Kotlin Android Extensions plugin (gone from Kotlin 2) used to generate: each one is looked up by id in the view that holds the layout.
package kotlinx.android.synthetic.main.v2_layout_subscribe_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import editor.video.motion.fast.slow.R

val View.main: TextView get() = findViewById<TextView>(R.id.main)!!
val View.additional: TextView get() = findViewById<TextView>(R.id.additional)!!
val View.imgRadio: ImageView get() = findViewById<ImageView>(R.id.imgRadio)!!
val View.selectView: View get() = findViewById<View>(R.id.selectView)!!
