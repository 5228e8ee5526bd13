/*
 * Keeps a subclass's saved state across view destruction by storing it as a nested bundle inside
 * the fragment's own arguments, alongside the normal saved-instance-state path. When the view is
 * destroyed, saveArguments fills a fresh bundle that is kept under a fixed key. When a view is
 * created or its state is restored, the saved instance state is preferred and the stored bundle is
 * the fallback. Subclasses take part only through the three open hooks.
 */
package com.lordevio.ui.main

import android.os.Bundle
import android.view.View
import com.lordevio.ui.base.BaseFragment

abstract class ArgumentStatedFragment : BaseFragment() {

    private val stateArgument: Bundle? get() = arguments?.getBundle(STATE_ARGUMENT)

    init {
        // Runs before the fragment is attached, so persistStateArgument and subclasses that write
        // into arguments find a bundle.
        if (arguments == null) arguments = Bundle()
    }

    open fun onArgumentsRestored(bundle: Bundle?) {}
    open fun saveArguments(outState: Bundle) {}
    open fun restoreArguments(savedInstanceState: Bundle) {}

    // Stores the saved state inside the arguments bundle.
    private fun persistStateArgument() {
        val bundle = this.arguments ?: return
        val stateBundle = Bundle()
        saveArguments(stateBundle)
        bundle.putBundle(STATE_ARGUMENT, stateBundle)
    }

    override fun onDestroyView() {
        persistStateArgument()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveArguments(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null reaches the hook only when there is neither saved state nor a persisted bundle, as
        // on the first view creation.
        onArgumentsRestored(savedInstanceState ?: stateArgument)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val bundle = savedInstanceState ?: stateArgument
        if (bundle != null) {
            restoreArguments(bundle)
        }
    }

    companion object {
        private const val STATE_ARGUMENT = "state_argument"
    }
}
