/*
 * Holds a collage gallery's chosen media items plus a loop flag, and carries them across a Parcel
 * so the pair survives being passed between Android components. writeToParcel writes the typed
 * list and then an int. The Parcel constructor reads them back in that same order, turning the int
 * 1 into true and any other value into false. Equality and hashing cover both fields, so two
 * states with equal lists and equal flags compare equal.
 */
package com.lordevio.ui.collage.widget.state;

import collections.Lists;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordevio.ui.gallery.model.MediaItem;

import java.util.List;

import runtime.Checks;
import runtime.ConstructorMarker;

public final class CollageGalleryState implements Parcelable {

    private final List<MediaItem> selected;

    private final boolean loop;

    public CollageGalleryState(Parcel source) {
        // Reads must mirror writeToParcel, taking the list first and then the flag int, or the
        // fields would be filled from the wrong bytes.
        this(readSelected(source), 1 == source.readInt());
    }

    private static List<MediaItem> readSelected(Parcel source) {
        Checks.checkParameterNotNull(source, "source");
        // A null result from the Parcel fails the following checks instead of being stored as the
        // list.
        List<MediaItem> createTypedArrayList = source.createTypedArrayList(MediaItem.CREATOR);
        Checks.checkNotNull(createTypedArrayList);
        Checks.checkExpressionNotNull(createTypedArrayList, "source.createTypedArrayList(MediaItem.CREATOR)!!");
        return createTypedArrayList;
    }

    public final List<MediaItem> getSelected() {
        return this.selected;
    }

    public final boolean isLoop() {
        return this.loop;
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
        if (!(other instanceof CollageGalleryState)) {
            return false;
        }
        CollageGalleryState collageGalleryState = (CollageGalleryState) other;
        return Checks.areEqual(this.selected, collageGalleryState.selected) && this.loop == collageGalleryState.loop;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier 31; for example, an empty list (hash 1)
        // with loop true gives 1 * 31 + 1 = 32.
        return (this.selected.hashCode() * 31) + (this.loop ? 1 : 0);
    }

    @Override
    public String toString() {
        return "CollageGalleryState(selected=" + this.selected + ", isLoop=" + this.loop + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    public CollageGalleryState(List<MediaItem> selected, boolean loop) {
        Checks.checkParameterNotNull(selected, "selected");
        this.selected = selected;
        this.loop = loop;
    }

    // Each set bit in mask replaces that argument with its default value
    public CollageGalleryState(List list, boolean z, int mask, ConstructorMarker marker) {
        this((mask & 1) != 0 ? Lists.emptyList() : list, (mask & 2) != 0 ? true : z);
    }

    static {
        new Companion(null);
        CREATOR = new Creator<CollageGalleryState>() {
            @Override
            public CollageGalleryState createFromParcel(Parcel parcel) {
                Checks.checkParameterNotNull(parcel, "source");
                return new CollageGalleryState(parcel);
            }

            @Override
            public CollageGalleryState[] newArray(int i) {
                return new CollageGalleryState[i];
            }
        };
    }

    public CollageGalleryState() {
        // Mask 3 sets bits 1 and 2, so the list becomes an empty list and loop becomes true, not
        // the false passed here.
        this(null, false, 3, null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Checks.checkParameterNotNull(parcel, "dest");
        parcel.writeTypedList(getSelected());
        // The flag is stored as 1 or 0, matching the 1 == readInt() test on read.
        parcel.writeInt(isLoop() ? 1 : 0);
    }

    public static final Creator<CollageGalleryState> CREATOR;

}
