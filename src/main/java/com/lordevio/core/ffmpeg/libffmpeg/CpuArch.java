package com.lordevio.core.ffmpeg.libffmpeg;

/**
 * Enumerates ARMv7, x86 and a NONE value as the CPU architectures this package distinguishes.
 */
public enum CpuArch {
  ARMv7,x86,NONE
}
