package session

/**
 * One editing session: it starts when the user picks an action on the home screen.
 */
object EditSession {

    var startedAt: Long = 0L
        private set

    fun start() {
        startedAt = System.currentTimeMillis()
    }
}
