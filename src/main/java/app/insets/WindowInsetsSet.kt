/*
 * Groups five inset values, each defaulting to InsetsSet.Value.empty(). The combined value merges
 * only status and navigation bars, so the gesture, IME and cutout values never affect it.
 */
package app.insets

class WindowInsetsSet(
    private val systemGestures: InsetsSet.Value = InsetsSet.Value.empty(),
    val navigationBars: InsetsSet.Value = InsetsSet.Value.empty(),
    override val statusBars: InsetsSet.Value = InsetsSet.Value.empty(),
    private val ime: InsetsSet.Value = InsetsSet.Value.empty(),
    private val displayCutout: InsetsSet.Value = InsetsSet.Value.empty()
) : InsetsSet {

    override val combined = combine(
        statusBars = statusBars,
        navigationBars = navigationBars,
    )
}
