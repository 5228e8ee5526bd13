package app.player.ratio

import kk.c_2
import mk.a_2
import ml.b_2
import ml.d_2
import ml.e_2
import ml.g_2
import ml.h_2
import ml.i_2
import ml.j_2
import yk.f_2

sealed class RatioPreset(
        val selector: (Iterable<c_2>) -> c_2,
        val style: a_2
) {

    /**
     * In both selectors below, drop skips half the element count, rounded down, in the receiver's
     * own order: with 5 items the third is taken, with 1 the only one; empty input throws from
     * first().
     */
    object WideRatio : RatioPreset(
            g_2.a(),
            a_2(
                    d_2.a(),
                    j_2.d(e_2.b(), e_2.a()),
                    null,
                    null,
                    {},
                    h_2.b(),
                    null,
                    null,
                    // the size at half the count of the list, else its first one
                    j_2.d(
                            b_2.f({ drop(sortedByDescending { it.b() }.size / 2).firstOrNull() ?: first() }, 0.0, 2, null),
                            b_2.d({ drop(sortedByDescending { it.b() }.size / 2).firstOrNull() ?: first() }, 0.0, 2, null)
                    ),
                    j_2.d(b_2.f(i_2.a(), 0.0, 2, null), b_2.d(i_2.a(), 0.0, 2, null)),
                    204,
                    null
            )
    )

    object StandardRatio: RatioPreset(
            g_2.c(),
            a_2(
                    d_2.a(),
                    j_2.d(e_2.c(), e_2.a()),
                    null,
                    null,
                    null,
                    h_2.b(),
                    null,
                    null,
                    j_2.d(
                            b_2.f({ drop(sortedByDescending { it.b() }.size / 2).firstOrNull() ?: first() }, 0.0, 2, null),
                            b_2.d({ drop(sortedByDescending { it.b() }.size / 2).firstOrNull() ?: first() }, 0.0, 2, null)
                    ),
                    j_2.d(b_2.f(i_2.a(), 0.0, 2, null), b_2.d(i_2.a(), 0.0, 2, null)),
                    220,
                    null
            )
    )

    /**
     * Sealed-class objects are singletons, so equality picks out StandardRatio alone.
     */
    val isStandard get() = this == StandardRatio
}
