/*
 * A FrameLayout with one wrap-content ImageView centered by gravity, so the bitmap takes the image
 * view's own size and sits in the middle of the layout; setImageBitmap simply forwards the bitmap
 * to that view.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CenteredImageLayout extends FrameLayout {

    private final ImageView imageView;

    public CenteredImageLayout(Context context) {
        super(context);

        imageView = new ImageView(context);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(imageView, layoutParams);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
