/*
 * Lists the videos of a YouTube playlist in a pull-to-refresh grid and opens a tapped video in
 * YoutubeActivity. Loading starts when the view is created and again on every pull. Each load
 * turns the spinner on, and both success and failure turn it off after a short delay.
 */
package editor.video.motion.fast.slow.view.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.core.data.YoutubeInteractor
import editor.video.motion.fast.slow.core.data.entities.Video
import editor.video.motion.fast.slow.view.activity.BaseActivity
import editor.video.motion.fast.slow.view.activity.YoutubeActivity
import editor.video.motion.fast.slow.view.adapter.GridSpacingItemDecoration
import editor.video.motion.fast.slow.view.adapter.YoutubeVideoAdapter
import android.content.Intent
import kotlinx.android.synthetic.main.fragment_inspiration.*
import javax.inject.Inject

@Back
@Layout(R.layout.fragment_inspiration)
@Title(R.string.title_inspiration)
class InspirationFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    @Inject lateinit var youtube: YoutubeInteractor

    private val adapter = YoutubeVideoAdapter()

    private val TAG = this::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens in onCreate, so `youtube` is set before onViewCreated calls getData.
        App.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.grid_inspiration_count))
        refreshLayout.setColorSchemeResources(R.color.accent)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, context!!.resources.getDimensionPixelOffset(R.dimen.small), true, 0))
        adapter.setListener {
            Log.d(TAG, it.id)
            // The cast throws ClassCastException if the host activity is not a BaseActivity.
            // debounceAction wraps the launch, and the video id is passed as the "id" extra.
            val baseActivity = activity as BaseActivity
            baseActivity.debounceAction {
                val videoId = it.snippet.resourceId.videoId
                val intent = Intent(baseActivity, YoutubeActivity::class.java)
                intent.putExtra("id", videoId)
                baseActivity.startActivity(intent)
            }
        }
        recyclerView.adapter = adapter
        getData()
        // The refresh listener is set only after the first load has started, so onRefresh handles
        // user pulls alone.
        refreshLayout.setOnRefreshListener(this)
    }

    private fun setData(videos: List<Video>) {
        stopRefresh()
        adapter.setVideos(videos)
    }

    /**
     * The safe call matters because the view may be destroyed during the 150 ms delay, leaving the
     * synthetic refreshLayout null.
     */
    private fun stopRefresh() = refreshLayout.postDelayed({ refreshLayout?.isRefreshing = false }, 150)

    override fun onRefresh() {
        getData()
    }

    private fun getData() {
        // The subscription goes to the base class's subscribe. On error, the spinner stops and the
        // stack trace is printed, and the list already shown stays as it was.
        refreshLayout.isRefreshing = true
        subscribe(youtube.lordevioPlaylist().subscribe({ setData(it) }, {
            stopRefresh()
            it.printStackTrace()
        }))
    }
}
