package res

import editor.video.motion.fast.slow.R

/** Layout ids of the collage screens and items. */
object CollageLayoutIds {
    const val circleButtons = R.layout.circle_buttons
    const val collageBackground = R.layout.collage_background
    const val collageEditor = R.layout.collage_editor
    const val collageFragment = R.layout.collage_fragment
    const val collageImageItem = R.layout.collage_image_item
    const val collageOptionItem = R.layout.collage_option_item
    const val gridItem = R.layout.grid_item
}
