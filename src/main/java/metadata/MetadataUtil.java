package metadata;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Static utility methods for {@link Metadata} entries.
 */
public final class MetadataUtil {

  /**
   * Returns the {@link Format} for the given {@link Metadata.Entry}. Always returns {@code null}.
   */
  public static Format getEntryFormat(Metadata.Entry entry) {
    // The entry is never read, so callers must treat every entry as having no format.
    return null;
  }

  /**
   * Returns the byte[] for the given Metadata.Entry. Always returns {@code null}.
   */
  public static byte[] getEntryData(Metadata.Entry entry) {
    return null;
  }
}
