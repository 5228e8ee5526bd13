/*
 * Implementers override onBackPressed; the default returns false.
 */
package app.navigation

interface BackPressListener {
    fun onBackPressed(): Boolean = false
}
