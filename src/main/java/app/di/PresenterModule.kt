/*
 * Creates an AppPresenter from a Context; the class is open so a subclass can replace it.
 */
package app.di

import android.content.Context
import app.presenter.AppPresenter

open class PresenterModule {

    open fun providePresenter(context: Context) = AppPresenter(context)

}
