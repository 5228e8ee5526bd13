package app.util

import java.util.UUID

/**
 * Generates a random UUID.
 * @return A random UUID as a string.
 */
fun generateUUID(): String {
    // Each call returns a new random version 4 UUID in its 36-character hyphenated form.
    return UUID.randomUUID().toString()
}
