/*
 * Builds reveal animations for CircularRevealWidget views. createRevealAnimator moves the widget's
 * reveal property toward a RevealInfo at the given center and end radius. On API 21 and later it
 * also plays a platform clip animator that starts from the widget's current radius.
 * createRevealListener is meant to be attached to that animator, so that the widget's reveal cache
 * exists only while the animation runs.
 */
package animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class RevealAnimatorUtil {

    /**
     * Creates a circular reveal animator for the given widget around centerX, centerY that ends at
     * the given radius.
     */
    public static Animator createRevealAnimator(CircularRevealWidget widget, float centerX, float centerY, float radius) {
        ObjectAnimator revealAnimator = ObjectAnimator.ofObject(widget, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo(centerX, centerY, radius));
        // Only create an actual circular reveal animator on API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The widget must already hold a RevealInfo, because its radius is the start radius of
            // the clip animation; a null value throws instead.
            CircularRevealWidget.RevealInfo revealInfo = widget.getRevealInfo();
            if (revealInfo == null) {
                throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            }
            // Center coordinates are truncated to int for the platform call, so a center of 10.7
            // becomes 10.
            Animator revealCircularRevealAnimator = ViewAnimationUtils.createCircularReveal((View) widget, (int) centerX, (int) centerY, revealInfo.radius, radius);
            // Combines the property animator and the circular reveal animator into an AnimatorSet.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(revealAnimator, revealCircularRevealAnimator);
            return set;
        } else {
            return revealAnimator;
        }
    }

    public static Animator.AnimatorListener createRevealListener(final CircularRevealWidget widget) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                widget.destroyCircularRevealCache();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                widget.buildCircularRevealCache();
            }
        };
    }
}
