/*
 * Draws a GradientDrawable behind the text as a border and fill, and widens the view by a fixed
 * inset so the border has room. The setters restyle the drawable and invalidate, and onDraw paints
 * it before the text.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class BorderedTextView
	extends TextView
{
	private int inset;
	private final GradientDrawable border = new GradientDrawable();

	public BorderedTextView(final Context context)
	{
		this(context, null);
	}

	public BorderedTextView(final Context context, final AttributeSet attributeSet)
	{
		this(context, attributeSet, 0);
	}

	public BorderedTextView(final Context context, final AttributeSet attributeSet, final int defStyle)
	{
		super(context, attributeSet, defStyle);

		// A zero stroke width draws no visible border until setBorder or setBorderStyle is called.
		border.setStroke(0, 0xff333333);
		border.setColor(Color.TRANSPARENT);

		// The 2dp inset becomes pixels for the screen density, so at density 2.0 it is 4 pixels.
		inset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
	}

	public void setBorderStyle(final int strokeWidth, final int strokeColor, final int cornerRadius)
	{
		border.setStroke(strokeWidth, strokeColor);
		border.setCornerRadius(cornerRadius);
		invalidate();
	}

	public void setBorder(final int strokeWidth, final int strokeColor)
	{
		setBorderStyle(strokeWidth, strokeColor, 0);
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		// The border begins one inset left of the left padding and is drawn before super.onDraw,
		// so the text paints over it.
		border.setBounds(getPaddingLeft() - inset, getPaddingTop(), getWidth(), getHeight());
		border.draw(canvas);

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Runs after super.onMeasure so the added width is kept: with a 4 pixel inset, a measured
		// width of 100 becomes 108.
		setMeasuredDimension(getMeasuredWidth() + (inset * 2), getMeasuredHeight());
	}

	@Override
	public void setBackgroundColor(final int color)
	{
		// Fills the border drawable instead of the view background, so the stroke and corner
		// radius stay as set.
		border.setColor(color);
		invalidate();
	}

}
