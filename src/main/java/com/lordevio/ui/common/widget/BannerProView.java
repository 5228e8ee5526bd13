/*
 * A ConstraintLayout that inflates the pro banner layout into itself when constructed, then loads
 * the crown drawable with Glide, centre-cropped, into the child view with id crown.
 */
package com.lordevio.ui.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import editor.video.motion.fast.slow.R;

import java.util.HashMap;

public final class BannerProView extends ConstraintLayout {
    private HashMap viewCache;

    public BannerProView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs, 0);
        // The value this call returns is not kept.
        com.lordevio.ui.base.extensions.DimenKt.dimenInt(ctx, R.dimen.button_fill_height);
        View.inflate(ctx, R.layout.v2_layout_banner_pro, this);
        RequestOptions options = RequestOptions.bitmapTransform(new CenterCrop());
        RequestBuilder<Drawable> builder = Glide.with(this).load(R.drawable.v2_crown_transparent).apply(options);
        // The view cache is created on first use, so the crown lookup runs findViewById once and
        // later reads come from the map.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View crown = (View) this.viewCache.get(R.id.crown);
        if (crown == null) {
            crown = findViewById(R.id.crown);
            this.viewCache.put(R.id.crown, crown);
        }
        // The cast requires the crown view in the inflated layout to be an ImageView.
        builder.into((ImageView) crown);
    }
}
