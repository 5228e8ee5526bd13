package metadata;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * A receiver of metadata.
 */
public interface MetadataOutput {

    /**
     * Receives decoded {@link Metadata}.
     *
     * @param metadata The metadata.
     */
    void onMetadata(Metadata metadata);

}
