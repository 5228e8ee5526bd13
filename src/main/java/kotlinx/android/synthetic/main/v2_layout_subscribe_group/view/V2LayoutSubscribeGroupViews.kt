// The synthetic views of layout v2_layout_subscribe_group, which the Kotlin Android Extensions plugin (gone from Kotlin 2) used to generate: each one is looked up by id in the view that holds the layout.
package kotlinx.android.synthetic.main.v2_layout_subscribe_group.view

import android.view.View
import android.widget.TextView
import com.lordevio.ui.subscription.widget.SubscribeItemView
import editor.video.motion.fast.slow.R

val View.month: SubscribeItemView? get() = findViewById<SubscribeItemView>(R.id.month)
val View.year: SubscribeItemView get() = findViewById<SubscribeItemView>(R.id.year)!!
val View.forever: SubscribeItemView get() = findViewById<SubscribeItemView>(R.id.forever)!!
val View.unlock: TextView get() = findViewById<TextView>(R.id.unlock)!!
