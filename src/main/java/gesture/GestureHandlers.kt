package gesture

import t0.h_2

/**
 * Every action defaults to null, so any of them can be omitted.
 */
class GestureHandlers(

        rect: h_2 = h_2.e.a(),

        private var firstAction: (() -> Unit)? = null,

        private var secondAction: (() -> Unit)? = null,

        private var thirdAction: (() -> Unit)? = null,

        private var fourthAction: (() -> Unit)? = null
)
