/*
 * Lifecycle states of a Command, which starts as Preparing and is moved to the other states by
 * StackCommand.
 */
package com.lordevio.core.ffmpeg.entity

enum class Status{
    Success, Error, Processing, Preparing
}
