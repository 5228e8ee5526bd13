/*
 * Transition kinds as a closed set of seventeen constants, including NONE and DEFAULT.
 */
package com.lordevio.core.ffmpeg.entity

enum class Transition {
    NONE, DEFAULT, FADE, FADEBLACK,
    SLIDELEFT, SLIDERIGHT, SLIDEUP, SLIDEDOWN,
    SMOOTHLEFT, SMOOTHRIGHT, SMOOTHUP, SMOOTHDOWN,
    CIRCLECLOSE, CIRCLEOPEN,
    DISSOLVE, VUSLICE, VDSLICE
}
