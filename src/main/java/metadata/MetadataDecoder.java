package metadata;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Decodes metadata from an input buffer.
 */
public interface MetadataDecoder {
  /**
   * Decodes the given input buffer to produce a {@link Metadata} instance.
   *
   * @param inputBuffer The input buffer to decode.
   * @return The decoded metadata.
   */
  Metadata decode(DecoderInputBuffer inputBuffer);
}
