/*
 * Deferred step that asks the fragment's screen tracker to open the given action for the current
 * project, then clears that project.
 */
package com.lordevio.v3.main

import com.lordevio.ui.router.Action

internal class ActionRunnable(
  private val action: Action,
  private val fragment: MainFragment) : () -> Unit {

  override fun invoke() {
    fragment.apply {
      if (action == Action.StopMotion) {
        screenTracker?.openAction(project, action)
        project = null
      } else {
        screenTracker?.openAction(project, action)
        project = null
      }
    }
  }
}
