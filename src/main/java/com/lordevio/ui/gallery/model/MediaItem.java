/*
 * Describes one gallery media entry, made of its Uri, a duration and whether it is a video or an
 * image, and moves it between a database Cursor, a Parcel and callers. Companion.fromCursor builds
 * items from a media query row. It reads the "_data" path for the Uri and, for videos only, the
 * "duration" column. writeToParcel stores the Uri, the duration and the type ordinal in that
 * order, and the Parcel constructor reads them back in the same order. MediaType's constant order
 * must therefore match between writing and reading.
 */
package com.lordevio.ui.gallery.model;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import errors.NoMatchingBranchException;
import hashing.LongHash;
import runtime.Checks;
import runtime.ConstructorMarker;

import uris.UriConverter;

public final class MediaItem implements Parcelable {

    public static final Creator<MediaItem> CREATOR;

    private final Uri uri;

    private final long duration;

    private final MediaType type;

    public MediaItem(Parcel src) {
        // The int is a MediaType ordinal, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        this(readUri(src), src.readLong(), MediaType.values()[src.readInt()]);
    }

    private static Uri readUri(Parcel src) {
        Checks.checkParameterNotNull(src, "source");
        Parcelable readParcelable = src.readParcelable(Uri.class.getClassLoader());
        Checks.checkNotNull(readParcelable);
        Checks.checkExpressionNotNull(readParcelable, "source.readParcelable<Ur\u2026class.java.classLoader)!!");
        return (Uri) readParcelable;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final MediaType getType() {
        return this.type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaItem)) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) other;
        return Checks.areEqual(this.uri, mediaItem.uri) && this.duration == mediaItem.duration && this.type == mediaItem.type;
    }

    @Override
    public int hashCode() {
        // Combines the three fields with multiplier 31, using LongHash to fold the long duration
        // into an int.
        return (((this.uri.hashCode() * 31) + LongHash.of(this.duration)) * 31) + this.type.hashCode();
    }

    @Override
    public String toString() {
        return "MediaItem(uri=" + this.uri + ", duration=" + this.duration + ", type=" + this.type + ")";
    }

    public static final Companion Companion = new Companion(null);

    public MediaItem(Uri uri, long duration, MediaType mediaType) {
        Checks.checkParameterNotNull(uri, "uri");
        Checks.checkParameterNotNull(mediaType, "type");
        this.uri = uri;
        this.duration = duration;
        this.type = mediaType;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        /**
         * Any exception while locating or reading the column, such as one raised for a missing
         * column, is printed and the fallback j is returned instead.
         */
        private final long readLongColumn(Cursor cursor, String str, long j) {
            try {
                return cursor.getLong(cursor.getColumnIndex(str));
            } catch (Exception e) {
                e.printStackTrace();
                return j;
            }
        }

        private final Uri readDataUri(Cursor cursor) {
            UriConverter converter = UriConverter.INSTANCE;
            // Reads the file path column, and a null string fails the check below.
            String string = cursor.getString(cursor.getColumnIndex("_data"));
            Checks.checkExpressionNotNull(string, "cursor.getString(cursor.\u2026Store.MediaColumns.DATA))");
            return converter.fromPath(string);
        }

        public final MediaItem fromCursor(Cursor cursor, MediaType mediaType) {
            Checks.checkParameterNotNull(cursor, "cursor");
            Checks.checkParameterNotNull(mediaType, "type");
            // Chooses by ordinal, so case 0 assumes Video is declared first and case 1 assumes
            // Image is declared second.
            switch (mediaType.ordinal()) {
                case 0:
                    // Videos take their length from the row, defaulting to 0 when it cannot be
                    // read.
                    return new MediaItem(readDataUri(cursor), readLongColumn(cursor, "duration", 0), MediaType.Video);
                case 1:
                    // Images have no length, so -1 marks the duration as absent.
                    return new MediaItem(readDataUri(cursor), -1, MediaType.Image);
                default:
                    throw new NoMatchingBranchException();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Checks.checkParameterNotNull(dest, "dest");
        // Flags 0 writes the Uri with no special parcelable flags.
        dest.writeParcelable(getUri(), 0);
        dest.writeLong(getDuration());
        dest.writeInt(getType().ordinal());
    }

    static {
        CREATOR = new Creator<MediaItem>() {
            @Override
            public MediaItem createFromParcel(Parcel in) {
                Checks.checkParameterNotNull(in, "source");
                return new MediaItem(in);
            }

            @Override
            public MediaItem[] newArray(int size) {
                return new MediaItem[size];
            }
        };
    }
}
