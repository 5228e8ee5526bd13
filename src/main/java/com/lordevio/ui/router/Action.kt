/*
 * Lists the editing tools. Project parcels this enum by ordinal, so inserting or reordering
 * entries changes how saved values decode.
 */
package com.lordevio.ui.router

import androidx.annotation.Keep

@Keep
enum class Action {
  None,
  Slow, Fast, SlowFast,
  Reverse,
  StopMotion,
  Merge,
  Collage,
  Music,
  Multi,
  Effects,
  VideoTemplates
}
