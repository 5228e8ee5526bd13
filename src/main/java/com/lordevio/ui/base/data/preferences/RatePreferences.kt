/*
 * Decides whether a prompt may be shown by combining context.isGmsInstalled() with three stored
 * values: a permanent opt-out flag, a once-per-launch flag and a postponement deadline.
 */
package com.lordevio.ui.base.data.preferences

import android.content.Context
import android.content.SharedPreferences
import app.util.isGmsInstalled
import java.util.concurrent.TimeUnit

open class RatePreferences(
    private val context: Context,
    preferences: SharedPreferences
) : BasePreferences(preferences) {
    override val prefix = "rate_"

    private val isConnected: Boolean
        get() = context.isGmsInstalled()

    /**
     * Returns true only when isGmsInstalled() holds and no stored condition blocks it; after
     * markShowedInLaunch it stays false until clearShowedInLaunch runs.
     */
    open fun shouldShow(): Boolean =
        when {
            !isConnected -> false
            isNeverShow -> false
            isShowedInLaunch -> false
            isLateShowPending -> false
            else -> true
        }

    fun markShowedInLaunch() {
        putBoolean("showed_in_launch", true)
    }

    private val isLateShowPending: Boolean
        get() {
            val now = System.currentTimeMillis()
            val dateLate = getLong("date_late_show")
            // A stored 0 means no postponement; otherwise it blocks until the deadline passes,
            // e.g. postponeOneDay at time T stores T + 86,400,000 ms.
            return if (dateLate == 0L) false else dateLate - now > 0
        }

    private val isShowedInLaunch: Boolean
        get() = getBoolean("showed_in_launch")

    private val isNeverShow: Boolean
        get() = getBoolean("never_show")

    fun setNeverShow() {
        putBoolean("never_show", true)
    }

    fun postponeOneDay() {
        putLong("date_late_show", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
    }

    fun clearShowedInLaunch() {
        putBoolean("showed_in_launch", false)
    }
}
