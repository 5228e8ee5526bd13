package app.network

import android.content.Context
import app.editor.util.NetworkUtils
import do_.s_2
import eo.h_2
import fo.a_2
import lh.e_2
import qn.a0_2
import qn.c_2
import qn.x_2

// Uses fresh responses while online and falls back to cached ones (up to 48 hours old) when offline.
fun x_2.b_2.applyCache(context: Context, cache: c_2) = this.apply {
    c(cache)
    // Online, cached responses are reused for at most 5 seconds. Offline, max-stale=172800 seconds
    // allows cached responses up to 48 hours old.
    a { chain ->
        val builder: a0_2 = chain.t()
        chain.a(
            if (NetworkUtils.isNetworkAvailable(context)!!) {
                builder.h().d("Cache-Control", "public, max-age=5").b()
            } else {
                builder.h().d("Cache-Control", "public, only-if-cached, max-stale=172800").b()
            }
        )
    }
}

fun s_2.b_2.applyGsonConverter(gson: e_2) = this.apply {
    b(a_2.f(gson))
    a(h_2.d())
}

fun x_2.b_2.identity() = this
