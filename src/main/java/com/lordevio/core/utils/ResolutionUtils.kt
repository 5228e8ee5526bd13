/*
 * Makes sizes even: the Float version rounds and moves an odd result up (4.6 to 5 to 6), while the
 * Int version moves odd values down (7 to 6).
 */
package com.lordevio.core.utils

import kotlin.math.round

object ResolutionUtils {

    fun fixResolution(value: Float): Int {
        var res = round(value).toInt()
        if (res and 1 == 1) {
            res++
        }
        return res
    }

    fun fixResolution(value: Int): Int {
        var res = value
        if (res and 1 == 1) {
            res--
        }
        return res
    }


}
