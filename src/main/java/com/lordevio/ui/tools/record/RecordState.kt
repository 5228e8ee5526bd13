/*
 * The four states that select what the record button does and shows.
 */
package com.lordevio.ui.tools.record

enum class RecordState {
    RECORD_READY,
    RECORDING,
    PLAY_READY,
    PLAYING
}
