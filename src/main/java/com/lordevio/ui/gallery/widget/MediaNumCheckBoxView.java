/*
 * Text view that shows a media item's 1-based position in a selection, or nothing, with an on or
 * off background to match. setSelectedIndex takes a 0-based index, with -1 meaning not selected,
 * and it is the view's only behaviour.
 */
package com.lordevio.ui.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import editor.video.motion.fast.slow.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaNumCheckBoxView extends AppCompatTextView {

    public MediaNumCheckBoxView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(requireContext(context), attributeSet, defStyleAttr);
    }

    private static Context requireContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    // Each set bit in mask replaces that argument with its default value
    public MediaNumCheckBoxView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public MediaNumCheckBoxView(Context context, AttributeSet attributeSet) {
        this(requireContext(context), attributeSet, 0, 4, null);
    }

    public final void setSelectedIndex(int index) {
        // Index 0 displays "1" and index 4 displays "5", while -1 clears the text.
        setText(index == -1 ? "" : String.valueOf(index + 1));
        // Only -1 counts as unselected; any other value, even a different negative one, gets the
        // on background.
        if (index == -1) {
            setBackgroundResource(R.drawable.media_selectable_num_off);
        } else {
            setBackgroundResource(R.drawable.media_selectable_num_on);
        }
    }
}
