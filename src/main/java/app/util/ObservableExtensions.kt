package app.util

import java.util.concurrent.TimeUnit

fun sl.b_2.addTo(disposable: vl.b_2) {
    disposable.c(this)
}

fun <T : Any> pl.h_2<T>.debounce2(timeout: Long = 316L, unit: TimeUnit = TimeUnit.MILLISECONDS): pl.h_2<T> {
    return l(timeout, unit, im.a_2.a())
}

fun pl.b_2.ioToMain(): pl.b_2 {
    return g(im.a_2.b())
        .d(rl.a_2.a())
}

/**
 * The three ioToMain overloads share the same scheduler pair; change them together.
 */
fun <T> pl.h_2<T>.ioToMain(): pl.h_2<T> {
    return G(im.a_2.b())
        .w(rl.a_2.a())
}

fun <T> pl.n_2<T>.ioToMain(): pl.n_2<T> {
    return i(im.a_2.b())
        .f(rl.a_2.a())
}
