package metadata;

import ld.DecoderBuffer;

/**
 * Holds input for a decoder.
 */
public final class DecoderInputBuffer extends DecoderBuffer {


  /**
   * Not set by the constructor, so it holds 0 until a caller assigns it.
   */
  public long timeUs;

  public DecoderInputBuffer() {
    super(1);
  }
}
