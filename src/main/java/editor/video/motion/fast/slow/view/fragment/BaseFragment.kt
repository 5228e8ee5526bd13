package editor.video.motion.fast.slow.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lordevio.ui.base.annotations.Back
import com.lordevio.ui.base.annotations.Layout
import com.lordevio.ui.base.annotations.Title

/**
 * Base of this editor's screens: the view comes from the subclass's @Layout, the host's title from
 * @Title, and @Back shows the up arrow, which the host handles as back.
 */
open class BaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = javaClass.getAnnotation(Layout::class.java)
                ?: throw IllegalStateException("${javaClass.simpleName} has no @Layout")
        return inflater.inflate(layout.layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        javaClass.getAnnotation(Title::class.java)?.let { activity?.setTitle(it.title) }
        (activity as? AppCompatActivity)?.supportActionBar
                ?.setDisplayHomeAsUpEnabled(javaClass.isAnnotationPresent(Back::class.java))
    }
}
