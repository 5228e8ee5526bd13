package audio

import android.content.Context
import do_.s_2
import lh.Gson
import qn.c_2
import qn.x_2
import z7.apply
import z7.applyDefaults
import z7.defaultConfig

class NetworkModule(private val context: Context) {

  /**
   * 1 MiB, which is 1,048,576 bytes.
   */
  private val cacheSize = 1024L * 1024L

  /**
   * Built once per module from the app cache directory, so every client from buildClient shares
   * it.
   */
  private val cache = c_2(context.cacheDir, cacheSize)

  fun buildClient(): x_2 {
    val builder = x_2.b_2().apply(context, cache).applyDefaults()
    return builder.b()
  }

  fun createRetrofitBuilder(client: x_2, gson: Gson): s_2.b_2 =
      s_2.b_2().defaultConfig(gson).g(client)

  fun createLibraryApi(builder: s_2.b_2): LibraryApi {
    return builder
        .c("https://library.example")
        .e()
        .b(LibraryApi::class.java)
  }
}
