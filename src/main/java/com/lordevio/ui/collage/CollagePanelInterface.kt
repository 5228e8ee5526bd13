/*
 * Callbacks through which a collage panel reports a new grid layout, cell distance, corner radius
 * or background.
 */
package com.lordevio.ui.collage

import com.lordevio.ui.collage.provider.Grid

interface CollagePanelInterface {

    fun onChangeLayout(layout: Grid)

    fun onChangeDistance(distance: Float)

    fun onChangeRadius(radius: Float)

    fun onChangeBackground(collageBackground: Any)

}
