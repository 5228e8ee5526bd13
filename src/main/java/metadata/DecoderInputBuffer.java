package metadata;

/**
 * Holds input for a decoder.
 */
public final class DecoderInputBuffer extends com.google.android.exoplayer2.decoder.DecoderInputBuffer {


  /**
   * Not set by the constructor, so it holds 0 until a caller assigns it.
   */
  public long timeUs;

  public DecoderInputBuffer() {
    super(1);
  }
}
