/*
 * Fetches the template catalogue, maps the DTO to domain templates and drops those with a version
 * above 1. It also starts audio downloads through DownloadManager and reports each result as
 * DownloadData on downloadSubject. Every download shares one TaskTarget, so a result is linked to
 * its download only through the task info. Because downloadSubject is a PublishSubject,
 * subscribers only see results emitted after they subscribe.
 */
package editor.templates

import com.lordevio.ui.video.template.domain.DownloadData
import com.lordevio.ui.video.template.domain.VideoTemplate
import com.lordevio.ui.video.template.list.repository.dto.VideoTemplatesRootDto
import download.TaskTarget
import downloader.DownloadManager
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import template.mapping.toVideoTemplates

class VideoTemplatesRepository(private val videoTemplatesApi: VideoTemplatesApi) {

    companion object {
        private const val SUPPORTED_VERSION_THRESHOLD = 1
    }

    /**
     * Refers to downloadSubject, which is declared later; this works because the subject is read
     * only when a callback runs, after construction.
     */
    private var downloadCallback: TaskTarget = object : TaskTarget() {
        override fun onFailed() {
            super.onFailed()
            // A failure carries no id or path, only the false flag.
            downloadSubject.onNext(DownloadData(false, "", ""))
        }

        override fun onFinished() {
            super.onFinished()
            // Id and path come from the finished task's info, not from the template passed to download.
            downloadSubject.onNext(DownloadData(true, taskInfo.name, taskInfo.filePath))
        }

        // Progress is ignored; only the end of a download is reported.
        override fun onProgress(progress: Int) {}
    }

    val downloadSubject: PublishSubject<DownloadData> = PublishSubject.create()

    fun download(template: VideoTemplate) {
        DownloadManager
            .create(template.audioUrl)
            .setId(template.id)
            .setListener(downloadCallback)
            .start()
    }

    fun getTemplates(): Single<List<VideoTemplate>> {
        // API errors arrive as the Single's error and skip both mapping steps.
        return videoTemplatesApi.getVideoTemplates()
            .map(::toTemplateList)
            .map(::filterSupported)
    }

    private fun toTemplateList(dto: VideoTemplatesRootDto): List<VideoTemplate> {
        return dto.toVideoTemplates()
    }

    // Keeps only templates whose version this app can handle.
    private fun filterSupported(templates: List<VideoTemplate>): List<VideoTemplate> {
        // A template with version 1 is kept and one with version 2 is dropped.
        return templates.filter { it.version <= SUPPORTED_VERSION_THRESHOLD }
    }
}
