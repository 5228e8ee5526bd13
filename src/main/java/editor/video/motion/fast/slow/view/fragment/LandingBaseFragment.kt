package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Parcelable

/**
 * Base of the sales screens (one product and the PRO offer): editing data in, purchase through
 * BaseEditFragment.
 */
abstract class LandingBaseFragment : BaseEditFragment {

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)
}
