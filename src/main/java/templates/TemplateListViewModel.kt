/*
 * Loads video templates from the app repository as soon as the view model is created and exposes
 * the list, an error flag and a loading flag as read-only LiveData. loadTemplates resets both
 * flags, cancels any earlier request, runs the repository call on the IO scheduler and delivers
 * the result on the main thread. On success it publishes the list; on failure it logs the error,
 * sets the error flag and fires messageEvent once. retry runs the same path again, and onCleared
 * disposes any request still running.
 */
package templates

import app.analytics.AnalyticsTracker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lordevio.ui.App
import com.lordevio.ui.video.template.domain.VideoTemplate
import livedata.SingleLiveEvent
import app.logging2.FileLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class TemplateListViewModel : ViewModel() {

    private val templates = MutableLiveData<List<VideoTemplate>>()
    private val error = MutableLiveData<Boolean>(false)
    /**
     * Starts true because init begins loading straight away.
     */
    private val loading = MutableLiveData<Boolean>(true)
    val messageEvent = SingleLiveEvent<Unit>()
    val itemClickEvent = SingleLiveEvent<VideoTemplate>()
    private val disposables = CompositeDisposable()
    private val repository = App.appComponent.videoTemplates

    val templatesLiveData: LiveData<List<VideoTemplate>> = templates
    val errorLiveData: LiveData<Boolean> = error
    val loadingLiveData: LiveData<Boolean> = loading

    init {
        loadTemplates()
        AnalyticsTracker.trackViewAllStories()
    }

    fun selectTemplate(item: VideoTemplate) {
        itemClickEvent.value = item
    }

    fun retry() {
        loadTemplates()
    }

    private fun loadTemplates() {
        // LiveData.setValue must run on the main thread, so loadTemplates must be called from it,
        // and the results are observed on the main thread for the same reason.
        loading.value = true
        error.value = false
        // Clearing disposes any earlier request, so a slower earlier result cannot overwrite a
        // retry; clear, unlike dispose, keeps the container usable for the add below.
        disposables.clear()
        disposables.add(
            repository.getTemplates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<VideoTemplate>>() {
                    override fun onSuccess(t: List<VideoTemplate>) {
                        loading.value = false
                        templates.value = t
                    }

                    override fun onError(e: Throwable) {
                        FileLogger.logException(e)
                        loading.value = false
                        error.value = true
                        // The event carries no data; it only signals once that the load failed.
                        messageEvent.dispatchValue()
                    }
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops a pending request from updating LiveData after the view model is
        // gone.
        disposables.clear()
    }
}
