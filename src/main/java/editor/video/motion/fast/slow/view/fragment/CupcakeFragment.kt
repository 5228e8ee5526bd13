/*
 * Shows a back-navigable screen that only displays its layout. It opts into the options menu and
 * then clears the menu it is given. While this screen is shown, no menu items remain, including
 * any added by the activity or by other fragments.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater

import editor.video.motion.fast.slow.R
import com.lordevio.ui.base.annotations.Back
import com.lordevio.ui.base.annotations.Layout
import com.lordevio.ui.base.annotations.Title

@Back
@Layout(layout = R.layout.fragment_cupcake)
@Title(title = R.string.title_cupcake)
class CupcakeFragment : BaseEditFragment {
    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }
}
