package editor.video.motion.fast.slow.view.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import editor.video.motion.fast.slow.R

/**
 * Shows the first fragment of a single-screen activity in its R.id.frame, tagged by class name.
 */
fun FragmentActivity.addFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction()
            .add(R.id.frame, fragment, fragment.javaClass.simpleName)
            .commit()
}
