/*
 * Retrofit endpoint fetching the template catalogue JSON as an RxJava Single.
 */
package editor.templates

import com.lordevio.ui.video.template.list.repository.dto.VideoTemplatesRootDto
import io.reactivex.Single
import retrofit2.http.GET

interface VideoTemplatesApi {

    @GET("/template/templates_v1.json")
    fun getVideoTemplates(): Single<VideoTemplatesRootDto>
}
