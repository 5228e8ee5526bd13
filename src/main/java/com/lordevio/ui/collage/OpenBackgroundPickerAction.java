/*
 * Opens the premium screen when run through the router, tagging the request with the source of a
 * premium collage background. An image background is tagged as CollageImages, and any other
 * background as CollageGradients. Nothing opens if the fragment has no router when the action
 * runs.
 */
package com.lordevio.ui.collage;

import android.os.Bundle;

import com.lordevio.ui.collage.widget.preview.CollageBackground;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import router.Navigator;
import router.Router;

import source.PremiumSource;

final class OpenBackgroundPickerAction extends Lambda implements Function0
{
    final CollageBackground background;
    final CollageFragment fragment;

    OpenBackgroundPickerAction(CollageBackground collageBackground, CollageFragment collageFragment) {
        super(0);
        this.background = collageBackground;
        this.fragment = collageFragment;
    }

    public final void execute() {
        // The source bundle is chosen from the background type when the action runs, not when it
        // is created.
        Bundle bundle = this.background.isImage() ? PremiumSource.CollageImages.toBundle() : PremiumSource.CollageGradients.toBundle();
        Router router = this.fragment.getRouter();
        if (router != null) {
            Navigator.DefaultImpls.openPremium(router, bundle, false, 2, null);
        }
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }
}
