/*
 * Feedback topics, each holding a fixed text label given at declaration.
 */
package com.lordevio.v3.store.feedback

enum class FeedbackTopic(val label: String) {
    UX("UX"),
    PRICE("price"),
    FEATURES("features"),
    BUGS("bugs"),
    OTHER("other"),
    BACK("back"),
    UNDEFINED("undefined")
}
