/*
 * Open so a subclass can override the presenter binding and be passed to buildComponent.
 */
package com.lordevio.core.injection

import android.content.Context

import com.lordevio.ui.processing.presenter.ProcessPresenter

import dagger.Module
import dagger.Provides

@Module
open class PresenterModule {

    @Provides open fun provideProcessPresenter(context: Context) = ProcessPresenter(context)
}
