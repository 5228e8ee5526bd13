// The synthetic views of layout pack_fonts_fragment, which the Kotlin Android Extensions plugin (gone from Kotlin 2) used to generate: each one is looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.pack_fonts_fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import editor.video.motion.fast.slow.R

val Fragment.fonts_recycler: RecyclerView get() = requireView().findViewById(R.id.fonts_recycler)
val Fragment.search_container: View get() = requireView().findViewById(R.id.search_container)
val Fragment.search_overlay: View get() = requireView().findViewById(R.id.search_overlay)
val Fragment.premium: View get() = requireView().findViewById(R.id.premium)
