package templates

import app.analytics.AnalyticsTracker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lordevio.ui.App
import com.lordevio.ui.video.template.domain.VideoTemplate
import livedata.SingleLiveEvent
import app.logging2.FileLogger

class TemplateListViewModel : ViewModel() {

    private val templates = MutableLiveData<List<VideoTemplate>>()
    private val error = MutableLiveData<Boolean>(false)
    private val loading = MutableLiveData<Boolean>(true)
    val messageEvent = SingleLiveEvent<Unit>()
    val itemClickEvent = SingleLiveEvent<VideoTemplate>()
    private val disposables = sl.a_2()
    private val repository = App.appComponent().videoTemplatesRepository()

    val templatesLiveData: LiveData<List<VideoTemplate>> = templates
    val errorLiveData: LiveData<Boolean> = error
    val loadingLiveData: LiveData<Boolean> = loading

    /**
     * The first load starts as soon as the view model is created, and the analytics event is sent
     * once per instance.
     */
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
        // Both flags are reset first, so a retry hides the previous error while loading shows.
        loading.value = true
        error.value = false
        disposables.e()
        disposables.c(
            repository.getTemplates()
                .i(im.a_2.b())
                .f(rl.a_2.a())
                .j(object : gm.b_2<List<VideoTemplate>>() {
                    override fun onSuccess(t: List<VideoTemplate>) {
                        loading.value = false
                        templates.value = t
                    }

                    override fun d(e: Throwable) {
                        // On failure loading stops, error stays true until the next load starts,
                        // and messageEvent is called once.
                        FileLogger.logException(e)
                        loading.value = false
                        error.value = true
                        messageEvent.call()
                    }
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.e()
    }
}
