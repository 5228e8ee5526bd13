/*
 * Horizontal progress bar that shows playback time. The time values it receives are multiplied by
 * 1000 and truncated, so max and progress are integers on the same scale. setColor swaps the
 * drawable layers. setMaxTime should come before progress updates so the scale is set, and
 * setTimeChanged animates toward each new value.
 */
package com.my.target;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

public class TimedProgressBar extends ProgressBar implements ProgressView2 {

    public TimedProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setColor(int color) {
        Drawable progressDrawable = new ColorDrawable(color);
        // Clipped horizontally from the start edge so only the fraction given by the progress
        // level is drawn.
        progressDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        Drawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);

        // Assumes the horizontal style's progress drawable is a LayerDrawable with background and
        // progress layers; any other drawable makes this cast throw.
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
        setProgressDrawable(layerDrawable);
    }

    @Override
    public void setMaxTime(float maxTime) {
        // For example, 15.25 becomes a max of 15250.
        setMax((int) (maxTime * 1000));
    }

    @Override
    public void setTimeChanged(float timeMs) {
        int newProgress = (int) (timeMs * 1000);
        // API 26 and above use the built-in animated setProgress; older versions animate the
        // progress property from its current value over 200 ms, slowing toward the end.
        if (Build.VERSION.SDK_INT >= 26) {
            setProgress(newProgress, true);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", getProgress(), newProgress);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Hidden uses GONE so the bar takes no layout space.
        setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
