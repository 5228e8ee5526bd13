// The synthetic views of layout store_filter_pack_fragment, which the Kotlin Android Extensions plugin (gone from Kotlin 2) used to generate: each one is looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.store_filter_pack_fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.lordevio.ui.edit.player.SurfacePlayerView
import editor.video.motion.fast.slow.R
import jp.co.cyberagent.android.gpuimage.GPUImageView

val Fragment.surface: SurfacePlayerView get() = requireView().findViewById(R.id.surface)
val Fragment.image: GPUImageView get() = requireView().findViewById(R.id.image)
val Fragment.button_download: TextView get() = requireView().findViewById(R.id.button_download)
val Fragment.button_media: CircleActionButton get() = requireView().findViewById(R.id.button_media)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
val Fragment.premium: View get() = requireView().findViewById(R.id.premium)
