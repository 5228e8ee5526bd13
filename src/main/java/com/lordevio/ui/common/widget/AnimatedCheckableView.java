/*
 * Image view acting as a Checkable that shows one of two static images, or plays one of two
 * animated vectors, when its checked state changes. Resource ids come from XML attributes in
 * readAttributes. Changes without animation go through updateImage, and animated ones go through
 * animateImage. animateImage builds each animated drawable from the current context the first time
 * it is needed and caches it. setChecked switches without animation, while toggle always animates.
 */
package com.lordevio.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import editor.video.motion.fast.slow.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AnimatedCheckableView extends AppCompatImageView implements Checkable {

    /**
     * Built on the first animated switch to checked and reused on later switches.
     */
    private AnimatedVectorDrawableCompat checkedDrawable;

    private int checkedAnimRes;

    private int checkedImageRes;

    private AnimatedVectorDrawableCompat uncheckedDrawable;

    private int uncheckedAnimRes;

    private int uncheckedImageRes;

    private boolean checked;

    /**
     * Each attribute falls back to the field's current value, which is 0 or false at construction
     * time.
     */
    private final void readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        if (attributeSet != null) {
            // When there is no attribute set, all resource ids stay 0 and checked stays false.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.AnimatedCheckableView, defStyleAttr, 0);
            Intrinsics.checkNotNullExpressionValue(typedArray, "context.theme.obtainStyl\u2026bleView, defStyleAttr, 0)");
            try {
                this.checkedAnimRes = typedArray.getResourceId(R.styleable.AnimatedCheckableView_acvInAnimChecked, this.checkedAnimRes);
                this.uncheckedAnimRes = typedArray.getResourceId(R.styleable.AnimatedCheckableView_acvOutAnimUnchecked, this.uncheckedAnimRes);
                this.checkedImageRes = typedArray.getResourceId(R.styleable.AnimatedCheckableView_acvImageChecked, this.checkedImageRes);
                this.uncheckedImageRes = typedArray.getResourceId(R.styleable.AnimatedCheckableView_acvUncheckedImage, this.uncheckedImageRes);
                this.checked = typedArray.getBoolean(R.styleable.AnimatedCheckableView_acvChecked, this.checked);
            } finally {
                // The typed array is recycled even if reading an attribute throws.
                typedArray.recycle();
            }
        }
        setChecked(this.checked);
    }

    private final void animateImage() {
        // Picks the animation that leads to the new state, so checked must already hold the target
        // value before this is called.
        AnimatedVectorDrawableCompat drawable = this.checked ? getToCheckedDrawable() : getToUnCheckedDrawable();
        setImageDrawable(drawable);
        // Throws if creation returned null, rather than calling start on a null drawable.
        Intrinsics.checkNotNull(drawable);
        drawable.start();
    }

    private final void updateImage() {
        if (this.checked) {
            setImageResource(this.checkedImageRes);
        } else {
            setImageResource(this.uncheckedImageRes);
        }
    }

    private final AnimatedVectorDrawableCompat getToCheckedDrawable() {
        if (this.checkedDrawable == null) {
            // If creation returns null, the field stays null and the next call tries again.
            this.checkedDrawable = AnimatedVectorDrawableCompat.create(getContext(), this.checkedAnimRes);
        }
        return this.checkedDrawable;
    }

    private final AnimatedVectorDrawableCompat getToUnCheckedDrawable() {
        if (this.uncheckedDrawable == null) {
            this.uncheckedDrawable = AnimatedVectorDrawableCompat.create(getContext(), this.uncheckedAnimRes);
        }
        return this.uncheckedDrawable;
    }

    public final void updateChecked(boolean checked, boolean animate) {
        // Unchanged values are ignored, so repeated calls with the same state neither restart an
        // animation nor reset the image.
        if (this.checked != checked) {
            this.checked = checked;
            if (animate) {
                animateImage();
            } else {
                updateImage();
            }
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean checked) {
        updateChecked(checked, false);
    }

    @Override
    public void toggle() {
        // Unlike setChecked, toggle skips the equality test and always plays the animation for the
        // flipped state.
        this.checked ^= true;
        animateImage();
    }

    public AnimatedCheckableView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(requireContext(context), attributeSet, defStyleAttr);
        readAttributes(context, attributeSet, defStyleAttr);
        // Needed to show the first static image, because the setChecked call inside readAttributes
        // passes the current value and updateChecked ignores an unchanged value.
        updateImage();
    }

    private static Context requireContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    // Each set bit in mask replaces that argument with its default value
    public AnimatedCheckableView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public AnimatedCheckableView(Context context, AttributeSet attributeSet) {
        // Mask 4 makes the mask constructor replace defStyleAttr with 0 while keeping the given
        // attributeSet.
        this(requireContext(context), attributeSet, 0, 4, null);
    }
}
