/*
 * Lists the premium push messages as pairs of title and text string resources, picks one at
 * random, and resolves both strings into a NotificationText.
 */
package com.lordevio.core.notify.model

import android.content.res.Resources
import editor.video.motion.fast.slow.R
import java.util.Random

enum class Notification(val title: Int, val text: Int) {

    PUSH1(R.string.push_premium_1_title, R.string.push_premium_1_subtitle),
    PUSH2(R.string.push_premium_2_title, R.string.push_premium_2_subtitle),
    PUSH3(R.string.push_premium_3_title, R.string.push_premium_4_subtitle),
    PUSH4(R.string.push_premium_4_title, R.string.push_premium_4_subtitle),
    PUSH5(R.string.push_premium_5_title, R.string.push_premium_5_subtitle),
    PUSH6(R.string.push_premium_6_title, R.string.push_premium_6_subtitle),
    PUSH7(R.string.push_premium_7_title, R.string.push_premium_7_subtitle);

    companion object {
        fun getNotification(resources: Resources): NotificationText {
            val list = items()
            // The random index runs from 0 until the entry count, which is 0 to 6 for the seven
            // entries. The same index picks both title and text, so they stay paired.
            val random = Random().nextInt(list.size)
            return NotificationText(
                title = resources.getString(list[random].title),
                text = resources.getString(list[random].text)
            )
        }

        /**
         * Returns a new list of all entries in declaration order.
         */
        fun items(): List<Notification> = values().toList()
    }

}
