/*
 * An enum of the frame overlays a user can pick. Each constant holds a display title, a preview
 * drawable, three asset file names (one for each of the first three RatioFormat ordinals) and an
 * optional SkuGroup. Original has empty asset names and no SKU, the next six have assets but no
 * SKU, and the last eight take their SkuGroup from PurchaseCatalog while the class initializes.
 * pathByRatio uses src to choose the file for a ratio and builds an android_asset URL under
 * resources/frames. isAvailable asks the app's purchase state about the constant's SkuGroup.
 */
package com.lordevio.core.items;

import androidx.annotation.Keep;

import com.lordevio.core.ffmpeg.entity.RatioFormat;
import com.lordevio.ui.App;
import app.billing.PurchaseCatalog;
import app.billing.SkuGroup;

import editor.video.motion.fast.slow.R;

import kotlin.NoWhenBranchMatchedException;

/**
 * Each frame has a title, a preview drawable, one asset file per ratio format and an optional
 * in-app product. Enum constants are built when the class initializes, so PurchaseCatalog
 * must already be usable the first time Frame is used.
 */
@Keep
public enum Frame implements ProductItem, Item {
    Original("None", R.drawable.normal),
    Red("Red", R.drawable.mini_frame_red, "frame_red.png", "frame_red_vert.png", "frame_red_square.png"),
    Food("Food", R.drawable.mini_frame_food, "frame_food.png", "frame_food_vert.png", "frame_food_square.png"),
    Kodak("Kodak", R.drawable.mini_frame_kodak, "frame_kodak.png", "frame_kodak_vert.png", "frame_kodak_square.png"),
    Triangle("Triangle", R.drawable.mini_frame_triangle, "frame_triangle.png", "frame_triangle_vert.png", "frame_triangle_square.png"),
    WeAreYoung("We Are Young", R.drawable.mini_frame_young, "frame_young.png", "frame_young_vert.png", "frame_young_square.png"),
    BluePaint("Blue Paint", R.drawable.mini_frame_bluepaint, "frame_bluepaint.png", "frame_bluepaint_vert.png", "frame_bluepaint_square.png"),
    Rainbow("Rainbow", R.drawable.mini_frame_rainbow, "frame_rainbow.png", "frame_rainbow_vert.png", "frame_rainbow_square.png", PurchaseCatalog.INSTANCE.skuGroup("frame_rainbow")),
    Glitch("Glitch", R.drawable.mini_frame_glitch, "frame_glitch.png", "frame_glitch_vert.png", "frame_glitch_square.png", PurchaseCatalog.INSTANCE.skuGroup("frame_glitch")),
    Clock("Clock", R.drawable.mini_frame_digitalclock, "frame_digitalclock.png", "frame_digitalclock_vert.png", "frame_digitalclock_square.png", PurchaseCatalog.INSTANCE.skuGroup("frame_digitalclock")),
    Stars("Stars", R.drawable.mini_frame_goldenstars, "frame_goldenstars.png", "frame_goldenstars_vert.png", "frame_goldenstars_square.png", PurchaseCatalog.INSTANCE.skuGroup("frame_goldenstars")),
    Rec("Rec", R.drawable.mini_frame_rec, "frame_rec.png", "frame_rec_vert.png", "frame_rec_square.png", PurchaseCatalog.INSTANCE.skuGroup("frame_rec")),
    RedPaint("Red Paint", R.drawable.mini_frame_redpaint, "frame_redpaint.png", "frame_redpaint_vert.png", "frame_redpaint_square.png", PurchaseCatalog.INSTANCE.skuGroup("frame_redpaint")),
    Dollar("Dollar", R.drawable.mini_frame_dollar, "frame_dollar.png", "frame_dollar_vert.png", "frame_dollar_square.png", PurchaseCatalog.INSTANCE.skuGroup("frame_dollar")),
    Winter("Winter", R.drawable.mini_frame_winter, "frame_winter.png", "frame_winter_vert.png", "frame_winter_square.png", PurchaseCatalog.INSTANCE.skuGroup("frame_hellowinter"));

    /** No frame. */
    public static final Frame NONE = Original;

    /** The constant named name, as the store manifest lists them, or NONE when none matches. */
    public static Frame fromString(String name) {
        // The match is exact and case-sensitive against name(), not the title, so "WeAreYoung"
        // returns WeAreYoung and "We Are Young" returns NONE. A null name also returns NONE,
        // because equals(null) is false.
        for (Frame frame : values()) {
            if (frame.name().equals(name)) return frame;
        }
        return NONE;
    }

    private final String title;
    private final int previewRes;
    private final String srcVert;
    private final String srcSquare;
    private final String src;
    private final SkuGroup inApp;
    /**
     * The only field that is not final; getPack returns it as it is.
     */
    private ItemPack<?> pack;

    /**
     * Each shorter constructor passes "" for the asset names it lacks and null for inApp to the
     * next one. Original therefore reaches the full constructor with three empty names and no
     * SkuGroup.
     */
    Frame(String title, int previewRes) {
        this(title, previewRes, "");
    }

    Frame(String title, int previewRes, String src) {
        this(title, previewRes, src, "");
    }

    Frame(String title, int previewRes, String src, String srcVert) {
        this(title, previewRes, src, srcVert, "");
    }

    Frame(String title, int previewRes, String src, String srcVert, String srcSquare) {
        this(title, previewRes, src, srcVert, srcSquare, null);
    }

    /**
     * The full constructor that every other constructor ends in, and the only one the paid
     * constants call directly.
     */
    Frame(String title, int previewRes, String src, String srcVert, String srcSquare, SkuGroup inApp) {
        this.title = title;
        this.previewRes = previewRes;
        this.src = src;
        this.srcVert = srcVert;
        this.srcSquare = srcSquare;
        this.inApp = inApp;
    }

    public final int getPreviewRes() {
        return previewRes;
    }

    public final String getSrcVert() {
        return srcVert;
    }

    public final String getSrcSquare() {
        return srcSquare;
    }

    public final String getSrc() {
        return src;
    }

    @Override
    public SkuGroup getInApp() {
        return inApp;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ItemPack<?> getPack() {
        return pack;
    }

    @Override
    public boolean isAvailable() {
        // Passes the stored SkuGroup as it is, which is null for Original through BluePaint.
        return App.Companion.purchases().isPurchased(getInApp());
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String title() {
        return title;
    }

    /** No background colour of its own. */
    @Override
    public int color() {
        return 0;
    }

    /** The constant name, as the store manifest lists it. */
    @Override
    public String key() {
        return name();
    }

    @Override
    public int preview() {
        return previewRes;
    }

    @Override
    public SkuGroup inApp() {
        return inApp;
    }

    public final String src(RatioFormat ratioFormat) {
        // Picks the asset by ordinal: 0 gives src, 1 gives srcVert and 2 gives srcSquare. Any
        // other ordinal throws NoWhenBranchMatchedException, so a RatioFormat with a fourth
        // constant fails here for that value.
        int ordinal = ratioFormat.ordinal();
        if (ordinal == 0) {
            return src;
        }
        if (ordinal == 1) {
            return srcVert;
        }
        if (ordinal != 2) {
            throw new NoWhenBranchMatchedException();
        }
        return srcSquare;
    }

    public final String pathByRatio(RatioFormat ratioFormat) {
        String name = src(ratioFormat);
        String assetPath = "resources/frames/" + name;
        return "file:///android_asset/" + assetPath;
    }
}
