/*
 * Wraps a single CircleActionButton view in the ViewBinding interface, so code can treat it like
 * any other binding or nest it inside one; the bound view is both the root and the exposed toolbar
 * field.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lordevio.ui.common.widget.toolbar.CircleActionButton;

public final class CircleActionButtonBinding implements ViewBinding {


    private final CircleActionButton rootView;

    public final CircleActionButton toolbar;

    private CircleActionButtonBinding(final CircleActionButton rootView, final CircleActionButton toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public CircleActionButton getRoot() {
        return rootView;
    }


    @NonNull
    public static CircleActionButtonBinding bind(@NonNull final View rootView) {
        // This explicit check gives a NullPointerException named rootView before the cast below
        // runs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException unless the view is a CircleActionButton, and the same
        // object also becomes the root.
        final CircleActionButton toolbar = (CircleActionButton) rootView;

        return new CircleActionButtonBinding((CircleActionButton) rootView, toolbar
        );
    }
}
