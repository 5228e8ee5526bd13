/*
 * Sizes and positions the media, text, call-to-action, icon, ad-choices and top-control children
 * inherited from BaseStyleView. It picks a portrait or landscape arrangement from the view's own
 * bounds on every measure and layout pass. onMeasure sets visibility and sizes through
 * measureCtaLayout when width is smaller than height, or through showVideoLayout otherwise. The
 * layout methods then read those measured sizes, so a measure pass must come before layout. The
 * constructor's orientation flag only sets layoutType, which decides where the content view and
 * background go in the portrait arrangement.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

@SuppressLint("ViewConstructor")
public class OrientedStyleView extends BaseStyleView
{
    // 0 when built for landscape, 1 otherwise
    private final int layoutType;

    /**
     * The landscapeOrientation flag is fixed here; a later change of bounds switches the layout
     * method but never layoutType.
     */
    public OrientedStyleView(
        boolean landscapeOrientation,
        View portraitImageHolder,
        View adChoices,
        MediaAdView.Listener mediaAdViewListener,
        View background,
        CloseButtonView closeButton,
        Context context)
    {
        super(portraitImageHolder, adChoices, mediaAdViewListener, background, closeButton, context);
        this.layoutType = landscapeOrientation ? 0 : 1;
    }

    @Override
    public void setBanner(AdBanner mediaSectionBanner)
    {
        // After the base class applies the banner, the controller is switched on and the content
        // view, when one exists, is made visible.
        super.setBanner(mediaSectionBanner);

        this.controller.setActive(true);

        if (this.contentView != null)
        {
            this.contentView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // This compares the actual bounds, not layoutType, so a 1080x1920 frame takes the portrait
        // path and a 1920x1080 frame the landscape path on the same instance.
        if ((right - left) < (bottom - top))
        {
            this.layoutPortraitViews(left, top, right, bottom);
        }
        else
        {
            this.layoutLandscapeViews(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (measuredWidth < measuredHeight)
        {
            // In portrait the media, overlay, texts and button are measured first, because the
            // content view only gets the height they leave.
            this.measureCtaLayout(measuredWidth, measuredHeight);

            if (this.layoutType == 1)
            {
                // Example: a height of 1000, an overlay measured at 400 (it copies the media
                // view's height) and a margin of 10 leave the content view at most 580.
                ViewLayoutUtils.measure(this.contentView, measuredWidth, measuredHeight - this.mediaOverlay.getMeasuredHeight() - 2 * this.margin, MeasureSpec.AT_MOST);
            }
            else if (this.layoutType == 0)
            {
                // Title and description heights are subtracted whatever their visibility. Example:
                // 1000 - 400 - 50 - 60 - 90 = 400, less 8 margins of 10, leaves at most 320.
                int heightRemains = measuredHeight - this.mediaView.getMeasuredHeight() - this.titleView.getMeasuredHeight() - this.ctaButton.getMeasuredHeight() - this.descriptionView.getMeasuredHeight();
                ViewLayoutUtils.measure(this.contentView, measuredWidth, heightRemains - 8 * this.margin, MeasureSpec.AT_MOST);
            }
        }
        else
        {
            // In landscape the text views are hidden, and the content view is forced to exactly
            // the height below the media view minus two margins.
            this.showVideoLayout(measuredWidth, measuredHeight);

            ViewLayoutUtils.measure(this.contentView, measuredWidth, measuredHeight - this.mediaView.getMeasuredHeight() - 2 * this.margin, MeasureSpec.EXACTLY);
        }

        ViewLayoutUtils.measure(this.topButton, this.controlSize, this.controlSize, MeasureSpec.EXACTLY);
        // The top control and the icon are squares wider than the top button by controlInset on
        // each side; controlSize 40 and inset 8 give 56.
        ViewLayoutUtils.measure(this.topControl, this.controlSize + 2 * this.controlInset, this.controlSize + 2 * this.controlInset, MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(this.iconView, this.controlSize + 2 * this.controlInset, this.controlSize + 2 * this.controlInset, MeasureSpec.EXACTLY);

        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Hangs the media view from the top and stacks the rest upward from the bottom: ad choices at
     * the edge, then the button a margin above them, then the description, then the title.
     */
    private void layoutPortraitViews(int left, int top, int right, int bottom)
    {
        if (this.topControl.getVisibility() == VISIBLE)
        {
            // Shifting by controlInset puts the padded control's inner controlSize square at the
            // margin where the plain top button would sit.
            ViewLayoutUtils.layoutFromTopRight(this.topControl, top + (this.margin - this.controlInset), (right - left - (this.margin - this.controlInset)));
        }
        else
        {
            ViewLayoutUtils.layoutFromTopRight(this.topButton, top + this.margin, (right - left - this.margin));
        }

        ViewLayoutUtils.layoutFromTopLeft(this.mediaView, top, left);

        int buttonBottomViewTop = bottom - this.adChoicesView.getMeasuredHeight() - this.margin;

        ViewLayoutUtils.layoutInBounds(this.ctaButton, 0, buttonBottomViewTop - this.ctaButton.getMeasuredHeight(), right, buttonBottomViewTop);

        if (this.layoutType == 1)
        {
            // Layout type 1 gives the content view everything from the media bottom down to the
            // view bottom, which overlaps the area where the text and button are placed.
            ViewLayoutUtils.layoutInBounds(this.contentView, left, this.mediaView.getBottom(), right, bottom);
        }

        buttonBottomViewTop = this.ctaButton.getTop() - this.margin;

        ViewLayoutUtils.layoutInBounds(this.descriptionView, 0, buttonBottomViewTop - this.descriptionView.getMeasuredHeight(), right, buttonBottomViewTop);

        // With the description hidden, the title is placed from where the description's bottom
        // would be. A cta top of 900, a margin of 10 and a zero-height description put the title's
        // bottom at 880.
        buttonBottomViewTop =
            (this.descriptionView.getVisibility() == VISIBLE ? this.descriptionView.getTop() : buttonBottomViewTop + this.descriptionView.getMeasuredHeight()) - this.margin;

        ViewLayoutUtils.layoutInBounds(this.titleView, 0, buttonBottomViewTop - this.titleView.getMeasuredHeight(), right, buttonBottomViewTop);

        int mediaBottom = bottom;

        // Layout type 0 fits the content view between the media view and the description, and the
        // background then starts at the content bottom instead of the view bottom.
        if (this.layoutType == 0)
        {
            ViewLayoutUtils.layoutInBounds(this.contentView, left, this.mediaView.getBottom(), right, this.descriptionView.getTop());

            if (this.contentView != null)
            {
                mediaBottom = this.contentView.getBottom();
            }
        }

        ViewLayoutUtils.layoutFromTopLeft(this.mediaOverlay, this.mediaView.getTop(), this.mediaView.getLeft());
        ViewLayoutUtils.layoutFromTopLeft(this.backgroundView, mediaBottom, left);

        // icon
        ViewLayoutUtils.layoutFromBottomRight(this.iconView,bottom - this.margin, right - this.margin);

        // adChoices
        ViewLayoutUtils.layoutFromBottomLeft(this.adChoicesView, bottom - this.wideMargin, this.wideMargin);
    }

    /**
     * Puts the media view at the bottom-left and the content view directly above it; the top
     * controls use wideMargin instead of margin.
     */
    private void layoutLandscapeViews(int left, int top, int right, int bottom)
    {
        if (this.topControl.getVisibility() == VISIBLE)
        {
            ViewLayoutUtils.layoutFromTopRight(this.topControl, top + (this.wideMargin - this.controlInset), (right - left - (this.wideMargin - this.controlInset)));
        }
        else
        {
            ViewLayoutUtils.layoutFromTopRight(this.topButton, top + this.wideMargin, (right - left - this.wideMargin));
        }

        ViewLayoutUtils.layoutFromBottomLeft(this.mediaView, bottom, left);
        ViewLayoutUtils.layoutFromBottomLeft(this.contentView, this.mediaView.getTop(), 0);

        this.mediaOverlay.layout(0, 0, 0, 0);

        // Without a content view, the background's top falls on the view's bottom edge.
        ViewLayoutUtils.layoutFromTopLeft(this.backgroundView, this.contentView != null ? this.contentView.getBottom() : bottom, 0);

        // icon
        ViewLayoutUtils.layoutFromBottomRight(this.iconView,this.mediaView.getTop() - this.margin, right - this.wideMargin);
    }

    /**
     * Hides the text and overlay, then sizes the background to exactly the media view's measured
     * size.
     */
    private void showVideoLayout(int measuredWidth, int measuredHeight)
    {
        this.titleView.setVisibility(GONE);
        this.descriptionView.setVisibility(GONE);
        this.mediaOverlay.setVisibility(GONE);

        this.mediaView.setVisibility(VISIBLE);
        this.backgroundView.setVisibility(VISIBLE);

        ViewLayoutUtils.measure(this.mediaView, measuredWidth, measuredHeight, MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(this.backgroundView, this.mediaView.getMeasuredWidth(), this.mediaView.getMeasuredHeight(), MeasureSpec.EXACTLY);
    }

    /**
     * Shows the media view and overlay, and shows title and description only when their text is
     * non-empty. Layout type 0 also measures the button, the texts and a full-size background;
     * type 1 hides the background.
     */
    private void measureCtaLayout(int measuredWidth, int measuredHeight)
    {
        this.mediaView.setVisibility(VISIBLE);

        this.mediaOverlay.setVisibility(VISIBLE);

        // Leaves controlSize of width spare: at 1080 wide with controlSize 40, the media view may
        // be at most 1040.
        ViewLayoutUtils.measure(this.mediaView, measuredWidth - this.controlSize, measuredHeight, MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(this.mediaOverlay, measuredWidth, this.mediaView.getMeasuredHeight(), MeasureSpec.EXACTLY);

        if (!TextUtils.isEmpty(this.titleView.getText()))
        {
            this.titleView.setVisibility(VISIBLE);
        }
        else
        {
            this.titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(this.descriptionView.getText()))
        {
            this.descriptionView.setVisibility(VISIBLE);
        }
        else
        {
            this.descriptionView.setVisibility(GONE);
        }

        if (this.layoutType == 0)
        {
            int doubleMargin = 2 * this.margin;
            int quadrupleMargin = 4 * this.margin;
            ViewLayoutUtils.measure(this.iconView, this.controlSize + 2 * this.controlInset, this.controlSize + 2 * this.controlInset, MeasureSpec.EXACTLY);
            // The button gets the width left after four margins, the icon and the ad choices; 1080
            // - 40 - 56 - 100 allows at most 884, at the fixed buttonHeight.
            int width = measuredWidth - quadrupleMargin - this.iconView.getMeasuredWidth() - this.adChoicesView.getMeasuredWidth() ;
            this.ctaButton.measure(MeasureSpec.makeMeasureSpec(width , MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(this.buttonHeight, MeasureSpec.EXACTLY));

            ViewLayoutUtils.measure(this.titleView, measuredWidth - doubleMargin, measuredHeight - doubleMargin, MeasureSpec.AT_MOST);
            ViewLayoutUtils.measure(this.descriptionView, measuredWidth - doubleMargin, measuredHeight - doubleMargin, MeasureSpec.AT_MOST);

            this.backgroundView.setVisibility(VISIBLE);

            ViewLayoutUtils.measure(this.backgroundView, measuredWidth, measuredHeight, MeasureSpec.EXACTLY);
        }
        else
        {
            this.backgroundView.setVisibility(GONE);
        }
    }

}
