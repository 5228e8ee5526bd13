package com.lordevio.ui.collage.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import app.collage.AnimatedNavHostRoot
import app.tabs.ThemeContainer
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Action

/**
 * Home of the collage flavor: the compose nav host with its tabs; the centre button starts a
 * collage from the current project.
 */
class CollageNavHostFragment : MainBaseFragment() {

    override val screenName: String = "collage main screen"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                ThemeContainer {
                    AnimatedNavHostRoot(
                        onSelectImage = { screenTracker?.openAction(project, Action.Collage) }
                    )
                }
            }
        }
}
