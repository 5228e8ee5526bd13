/*
 * Draws an emoji span over a filled highlight rectangle that spans the span's width and the line's
 * top to bottom, but only while the emoji config is enabled.
 */
package app.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public final class EmojiHighlightSpan extends EmojiSpan {

    /**
     * Created on first draw and then reused by every instance; its colour is read from the config
     * only once, at creation.
     */
    private static Paint sharedPaint;

    public EmojiHighlightSpan(EmojiMetadata metadata) {
        super(metadata);
    }

    private static Paint getSharedPaint() {
        if (sharedPaint == null) {
            sharedPaint = new TextPaint();
            sharedPaint.setColor(EmojiConfig.getInstance().getColor());
            sharedPaint.setStyle(Paint.Style.FILL);
        }

        return sharedPaint;
    }

    @Override
    public void draw(
            Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, Paint paint
    ) {
        if (EmojiConfig.getInstance().isEnabled()) {
            canvas.drawRect(x, top, x + getWidth(), bottom, getSharedPaint());
        }
        getDrawer().draw(canvas, x, y, paint);
    }
}
