/*
 * Dagger module exposing the activity it was built with, cached once per activity-scoped
 * component.
 */
package com.lordevio.core.injection

import com.lordevio.ui.base.BaseActivity

import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private val activity: BaseActivity) {

    @Provides
    @PerActivity
    internal fun activity(): BaseActivity = activity
}
