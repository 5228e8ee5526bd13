/*
 * Turns an emsg payload from a decoder input buffer into ExoPlayer Metadata holding one
 * EventMessage. It reads two null-terminated strings and two 8-byte longs, and takes the remaining
 * bytes as message data. Any runtime failure while parsing gives null.
 */
package media.metadata;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import metadata.DecoderInputBuffer;
import metadata.MetadataDecoder;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class EmsgMetadataDecoder implements MetadataDecoder {

    @Override
    public Metadata decode(DecoderInputBuffer inputBuffer) {
        ByteBuffer buffer = inputBuffer.data;
        byte[] data = buffer.array();
        // Parsing starts at index 0 of the backing array and stops at the buffer's limit.
        int size = buffer.limit();
        ParsableByteArray emsgWrapper = new ParsableByteArray(data, size);
        EventMessage emsg = parseEventMessage(emsgWrapper);
        return emsg == null ? null : new Metadata(emsg);
    }

    public EventMessage parseEventMessage(ParsableByteArray emsgData) {
        try {
            // If the data runs out, the read yields null. checkNotNull then throws, and the catch
            // below turns that into a null result.
            String schemeIdUri = Assertions.checkNotNull(emsgData.readNullTerminatedString());
            String value = Assertions.checkNotNull(emsgData.readNullTerminatedString());
            long timescale = emsgData.readLong();
            long presentationTimeDelta = emsgData.readLong();
            // The message data is a copy of everything from the current read position up to the
            // limit.
            byte[] messageData = Arrays.copyOfRange(emsgData.getData(), emsgData.getPosition(), emsgData.limit());
            return new EventMessage(schemeIdUri, value, timescale, presentationTimeDelta, messageData);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
