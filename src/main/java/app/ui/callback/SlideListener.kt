/*
 * Callback that receives a float slide offset through onSlide.
 */
package app.ui.callback

interface SlideListener {

    fun onSlide(offset: Float)
}
