/*
 * Error view that inflates its binding layout into itself, lays the children out vertically and
 * forwards clicks on the retry control to a callback supplied by the caller.
 */
package com.lordevio.ui.video.template.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.VideoTemplatesErrorViewLayoutBinding

class VideoTemplateErrorView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  var binding: VideoTemplatesErrorViewLayoutBinding? = null

  init {
    binding = VideoTemplatesErrorViewLayoutBinding.inflate(LayoutInflater.from(context), this)
    orientation = VERTICAL
  }

  /**
   * Replaces any earlier retry listener; does nothing while binding is null.
   */
  fun setRetryListener(listener: () -> Unit)  {
    binding?.retry?.setOnClickListener { listener() }
  }

}
