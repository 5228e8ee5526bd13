package app.flags

/**
 * Build switches. This is a release build: debug actions, file logging and the local purchase and
 * config overrides are off.
 */
object BuildFlags {
    const val isDebug = false
    const val enabled = isDebug
    const val isLoggingEnabled = isDebug
    const val overridesAllowed = isDebug
    const val showDebugActions = isDebug
}
