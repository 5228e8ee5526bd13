package app.editor.nav

import com.lordevio.ui.router.Action

// Default action handler of MainScreen; ignores every action.
internal object NoOpActionCallback : Function2<Action, Boolean, Unit> {
    /**
     * Empty body: any action and flag value is accepted and dropped.
     */
    override fun invoke(action: Action, flag: Boolean) {
    }
}
