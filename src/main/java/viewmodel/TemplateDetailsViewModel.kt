package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging2.FileLogger
import com.lordevio.ui.App
import com.lordevio.ui.router.Project
import com.lordevio.ui.video.template.domain.DownloadData
import editor.video.motion.fast.slow.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import livedata.SingleLiveEvent

/**
 * Shows one template of the project: its video, title and how many media items it takes. Apply
 * downloads the template's audio and hands on the project with the downloaded audio path.
 */
class TemplateDetailsViewModel(private val project: Project) : ViewModel() {

    private val data = project.templateData!!
    private val template = data.videoTemplate
    private val repository = App.appComponent.videoTemplates
    private val disposables = CompositeDisposable()

    private val loading = MutableLiveData(true)
    private val error = MutableLiveData(false)
    private val mutableSource = MutableLiveData(template.videoUrl)
    private val mutableProject = MutableLiveData<Project>()
    private var downloading = false

    val isLoading: LiveData<Boolean> = loading
    val isError: LiveData<Boolean> = error
    val source: LiveData<String> = mutableSource
    val title: LiveData<String> = MutableLiveData(template.title)
    val itemsCount: LiveData<String> = MutableLiveData(itemsCountText())
    val projectChanged: LiveData<Project> = mutableProject
    val errorEvent = SingleLiveEvent<Unit>()
    val backEvent = SingleLiveEvent<Unit>()

    init {
        disposables.add(
            repository.downloadSubject
                .filter { !it.success || it.id == template.id }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onDownloaded)
        )
    }

    // "3" when the template takes a fixed count, "3-5" for a range.
    private fun itemsCountText(): String {
        val min = template.minItemCount
        val max = template.maxItemCount
        val count = if (min == max) min.toString() else "$min-$max"
        return App.resourceHelper.getFormattedString(R.string.number_of_items, count)
    }

    /** The player is playing, so the video has loaded. */
    fun onPlaybackTick() {
        if (!downloading && loading.value == true) loading.value = false
    }

    fun onError(e: Throwable) {
        FileLogger.logException(e)
        loading.value = false
        error.value = true
    }

    /** Hides the error and sets the same source again, so the player prepares it once more. */
    fun onRetry() {
        error.value = false
        loading.value = true
        mutableSource.value = template.videoUrl
    }

    fun onApply() {
        if (downloading) return
        downloading = true
        loading.value = true
        repository.download(template)
    }

    fun onBack() {
        backEvent.dispatchValue()
    }

    private fun onDownloaded(result: DownloadData) {
        downloading = false
        loading.value = false
        if (result.success) {
            mutableProject.value = project.copy(templateData = data.copy(audioFilePath = result.filePath))
        } else {
            errorEvent.dispatchValue()
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
