/*
 * Navigation contract for the main flow, built on the empty Router marker interface. Most open and
 * navigation methods have empty default bodies, so an implementer overrides only the destinations
 * it supports, and calls to the rest do nothing. clearBackStack, popBackStack, backTo and debounce
 * have no default and must be implemented. has returns false unless it is overridden.
 */
package com.lordevio.ui.router

import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.lordevio.core.data.entities.PackModel

interface MainRouter : Router {

    fun clearBackStack()

    fun popBackStack()

    fun openMain(project: Project? = null) {}

    fun has(className: String): Boolean = false

    fun backTo(className: String)

    fun openGallery(project: Project) {}

    fun openTools(project: Project) {}

    fun openStop(project: Project) {}

    fun openSpeed(project: Project) {}

    fun openStopMoGallery(project: Project) {}

    fun openCompleted(project: Project) {}

    fun openEffect(project: Project?, type: Action) {}

    fun openCut(project: Project) {}

    fun openMerge(project: Project) {}

    fun openProcessing(project: Project) {}

    fun openCollageGallery(project: Project) {}

    fun openCollageMoreGallery(max: Int) {}

    fun openAdProcessing(project: Project) {}

    fun openLibrary() {}

    fun openDialog(dialog: DialogFragment) {}

    fun debounce(action: () -> Unit)

    fun openCollage(project: Project) {}

    fun openWithSaveState(callback: () -> Unit) {}

    fun openStoreCard(packModel: PackModel, bundle: Bundle) {}

    fun openSubscription(bundle: Bundle) {}
}
