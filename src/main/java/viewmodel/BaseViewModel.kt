/*
 * Holds the state of a media picker: the selection, bottom sheet expansion, tab index, camera file
 * path and permission flag all sit in LiveData taken from SavedStateHandle, so they are restored
 * along with that handle. Clicks add, remove or reorder selected items under a selection limit,
 * and most changes re-derive whether the bottom sheet is expanded. The action click emits the
 * selection through a one-shot event once minSelected is reached. A captured camera file can be
 * scanned and added as a video item.
 */
package viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.lordevio.ui.App
import com.lordevio.ui.gallery.bottom.SelectionDelegate
import com.lordevio.ui.gallery.entity.CheckboxMode
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import livedata.SingleLiveEvent
import app.storage.FileUtils
import app.util.MediaInfo
import app.util.scanMedia
import java.io.File
import java.util.Collections

abstract class BaseViewModel(state: SavedStateHandle) : ViewModel(), SelectionDelegate {

    object Keys {
        const val SELECTED_MEDIA_KEY = "selectedMedia"
        const val BOTTOM_SHEET_EXPANDED_KEY = "expandedBottomSheet"
        const val TAB_INDEX_KEY = "tabIndex"
        const val CAMERA_URI_KEY = "cameraResult"
        const val PERMISSION_KEY = "permissionsGranted"
    }

    protected val preferences = App.resourceHelper

    /**
     * Starts as an empty list, so the non-null assertions used on its value below rely on that
     * default.
     */
    protected val _selectedMedia =
        state.getLiveData<List<MediaItem>>(Keys.SELECTED_MEDIA_KEY, emptyList())

    private val cameraResult = state.getLiveData<String?>(Keys.CAMERA_URI_KEY, null)

    private val permissionsGranted = state.getLiveData(Keys.PERMISSION_KEY, false)

    val selectedMediaData: LiveData<List<MediaItem>> = _selectedMedia
    val permissionsGrantedData: LiveData<Boolean> = permissionsGranted

    private val bottomSheetExpanded = state.getLiveData(Keys.BOTTOM_SHEET_EXPANDED_KEY, false)
    val bottomSheetExpandedData: LiveData<Boolean> = bottomSheetExpanded

    private val mutableTabIndex = state.getLiveData(Keys.TAB_INDEX_KEY, 0)
    val tabIndexData: LiveData<Int> = mutableTabIndex

    /**
     * updateState fires resultEvent with the chosen items when the action is clicked.
     */
    val resultEvent = SingleLiveEvent<List<MediaItem>>()
    val messageEvent = SingleLiveEvent<String>()

    var gridSpan = 1

    var minSelected = 1

    var mediaType: MediaType? = null
    /**
     * Integer.MAX_VALUE puts no cap on the count, and a limit of 1 switches to single selection,
     * where a new pick replaces the current one.
     */
    var selectionLimit: Int = Integer.MAX_VALUE
    var checkboxMode: CheckboxMode = CheckboxMode.CheckBox
    private val isSingleSelection
        get() = selectionLimit == 1

    // Moves the item at [from] to [to] through adjacent swaps
    override fun getItemsInRange(from: Int, to: Int): List<MediaItem> {
        val items = _selectedMedia.value!!
        // The swaps happen on the stored list itself; for example, moving from 0 to 2 on [a, b, c]
        // swaps 0 with 1, then 1 with 2, giving [b, c, a], and moving from 2 to 0 gives [c, a, b].
        if (from < to) {
            for (i in from until to) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in from downTo to + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        // Assigning the same list instance again still notifies observers of the reorder.
        _selectedMedia.value = items
        return items
    }

    override fun onItemClick(position: Int) {
        // Copies the list before removing, so observers get a new list, and position must be a
        // valid index.
        val items = _selectedMedia.value!!.toMutableList()
        items.removeAt(position)
        _selectedMedia.value = items.toList()
        updateBottomSheetState()
    }

    protected fun updateBottomSheetState() {
        val itemCount = _selectedMedia.value!!.size
        // This sets the flag to false first, but the when below still picks the final value from
        // the count, so one selected item expands the sheet in either mode.
        if (isSingleSelection) {
            bottomSheetExpanded.value = false
        }
        when {
            itemCount == 0 -> {
                bottomSheetExpanded.value = false
            }
            itemCount >= 1 -> {
                bottomSheetExpanded.value = true
            }
        }
    }

    /**
     * Only the path string is stored, and addCameraVideo later turns it back into a file.
     */
    fun setCameraResult(file: File) {
        cameraResult.value = file.path
    }

    fun setPermissionsGranted(isGranted: Boolean) {
        permissionsGranted.value = isGranted
    }

    fun setTabIndex(index: Int) {
        mutableTabIndex.value = index
    }

    /**
     * Both use MediaItem equality, and indexOf gives -1 when the item is not selected.
     */
    fun indexOfMedia(mediaItem: MediaItem): Int =
        _selectedMedia.value!!.indexOf(mediaItem)

    fun containsMedia(mediaItem: MediaItem) =
        _selectedMedia.value!!.contains(mediaItem)

    protected fun resources() = preferences

    fun isSelected(mediaItem: MediaItem) = containsMedia(mediaItem)

    fun onMediaClick(mediaItem: MediaItem) {
        toggleItem(mediaItem)
    }

    /**
     * A selected item is removed, any other is added; false when the add is refused.
     */
    open fun toggleItem(item: MediaItem): Boolean {
        val added = if (containsMedia(item)) {
            _selectedMedia.value = _selectedMedia.value!!.minus(item)
            true
        } else addMedia(item)
        // Runs even when an add was refused, so the bottom sheet state is re-derived on every
        // toggle.
        onSelectionChanged()
        return added
    }

    protected fun onSelectionChanged() = updateBottomSheetState()

    /**
     * A single selection replaces the picked item; otherwise the item is added while under the
     * limit.
     */
    open fun addMedia(mediaItem: MediaItem) : Boolean {
        val items = _selectedMedia.value!!
        _selectedMedia.value = when {
            isSingleSelection -> listOf(mediaItem)
            // For example, with a limit of 3 and two items the third is appended, while a fourth
            // returns false and leaves the list untouched.
            items.size < selectionLimit -> items.plus(mediaItem)
            else -> return false
        }
        return true
    }

    override fun onActionClick() = updateState()

    /**
     * Hands the selection on once it holds at least minSelected items.
     */
    open fun updateState() {
        val items = _selectedMedia.value!!
        // With the default minSelected of 1, an empty selection dispatches nothing.
        if (items.size >= minSelected) resultEvent.dispatchValue(items)
    }

    fun addCameraVideo(context: Context) {
        // Does nothing until setCameraResult has stored a path.
        val uri = cameraResult.value ?: return
        val video = FileUtils.newFileInstance(uri)
        video.scanMedia(context)
        val newUri = Uri.fromFile(video)
        // The duration is read from the file's URI, and the item goes through addMedia, so the
        // selection limit applies but the bottom sheet state is not re-derived here.
        val mediaItem = MediaItem(newUri, MediaInfo.getDuration(context, newUri), MediaType.Video)
        addMedia(mediaItem)
    }
}
