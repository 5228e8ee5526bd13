/*
 * Retrofit interface that fetches the remote music list as a Single of audio entries.
 */
package com.lordevio.ui.audio.library

import androidx.annotation.Keep
import com.lordevio.ui.audio.library.entries.AudioEntry
import io.reactivex.Single
import retrofit2.http.GET

interface LibraryApi {

    @Keep
    @GET("/music/list.json")
    fun list(): Single<List<AudioEntry>>

}
