package app.annotation

/**
 * Marks a fragment as a full screen; kept at runtime so it can be detected through reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Screen
