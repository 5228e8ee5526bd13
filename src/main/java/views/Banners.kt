package views

import android.view.ViewGroup

object Banners {

    /**
     * Clears the container of an earlier banner before a new one is added.
     */
    fun prepare(container: ViewGroup) {
        container.removeAllViews()
    }
}
