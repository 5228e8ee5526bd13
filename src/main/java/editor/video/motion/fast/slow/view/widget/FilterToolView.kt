/*
 * List of colour filters where a tap maps the adapter key to a Filter, records it with Tracker and
 * hands it to filterListener. A null or unknown key becomes NONE. getFilter reads the current
 * selection the same way. updatePurchases refreshes the adapter's availability flags from the
 * purchase repository.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.ffmpeg.entity.Filter

class FilterToolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ListToolView(context, attrs, defStyleAttr) {

    var filterListener: ((Filter) -> Unit)? = null

    init {
        setHasFixedSize(true)
        filterAdapter.keys = Filter.names()
        updatePurchases()
        filterAdapter.setDefaultPreview(Filter.previewsRes())
        filterAdapter.titles = Filter.titlesRes().map { context.getString(it) }
        this.setListener { s ->
            val filter = try {
                // A null key throws here and is caught like an unknown name, giving NONE.
                Filter.valueOf(s!!)
            } catch (e: Exception) {
                Filter.NONE
            }
            Tracker.tapFilter(filter)
            filterListener?.invoke(filter)
        }
    }

    fun getFilter() = try {
        Filter.valueOf(filterAdapter.selectedKey() ?: Filter.NONE.name)
    } catch (e: Exception) {
        Filter.NONE
    }

    /**
     * One flag per Filter.purchases() entry, in that order, from the repository's isAvailable.
     */
    fun updatePurchases() {
        filterAdapter.purchases = Filter.purchases().map {
            App.appComponent.purchaseRepository().isAvailable(it)
        }
    }
}
