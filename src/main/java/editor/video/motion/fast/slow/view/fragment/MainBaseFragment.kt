/*
 * Base fragment that keeps its routing data in the arguments bundle under KEY_ROUTER_DATA and
 * reads it back as `info`. It also reaches the hosting activity as a MainRouter and can recolour
 * the status bar.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import android.view.WindowManager
import com.lordevio.ui.App
import editor.video.motion.fast.slow.view.router.EditingData
import editor.video.motion.fast.slow.view.router.MainRouter

open class MainBaseFragment() : BaseFragment() {

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : this() {
        // Null data leaves arguments unset, so info then returns null.
        if (data != null) {
            arguments = Bundle().apply {
                putParcelable(KEY_ROUTER_DATA, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.inject(this)
    }

    /**
     * Null when the fragment is detached or when the activity does not implement MainRouter.
     */
    val router: MainRouter?
        get() = activity as? MainRouter

    var info: EditingData?
        get() = arguments?.getParcelable(KEY_ROUTER_DATA)
        set(value) {
            // The setter replaces the whole arguments bundle, so any other entries it held are
            // dropped.
            arguments = Bundle().apply { putParcelable(KEY_ROUTER_DATA, value) }
        }

    fun setSystemBarColor(@ColorRes resId: Int) {
        val activity = activity?: return
        // Below Lollipop nothing changes. From Lollipop on, the status bar colour only shows when
        // the window draws system bar backgrounds and translucent status is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val window = activity.window;
            window.statusBarColor = ContextCompat.getColor(activity, resId)
        }
    }

    companion object {

        const val KEY_ROUTER_DATA = "router_data"
    }
}
