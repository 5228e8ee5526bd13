package com.lordevio.core.filter.composer

/**
 * The older pipeline's name for a filter that takes the playback time.
 */
typealias Timable = app.ui.callback.TimeCallback
