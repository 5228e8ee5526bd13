package app.tabs

import r.l_2
import r.n_2

object LordevioTheme {
    /**
     * The bottom-nav and transition slots use the same enter and exit factories.
     */
    val navigationTransition: LordevioNavigationTransition = LordevioNavigationTransition(
        { l_2.a.a() },
        { n_2.a.a() },
        { l_2.a.a() },
        { n_2.a.a() }
    )
}
