package callback

/**
 * The time receiver of the filter chains; one interface under the names its callers import.
 */
typealias TimeCallback = app.ui.callback.TimeCallback

typealias TimeListener = app.ui.callback.TimeCallback
