package com.lordevio.core.filter

/**
 * The GlFilter chains' name for the offscreen buffer (setup, enable, texName).
 */
typealias EFramebufferObject = gl.FrameBuffer
