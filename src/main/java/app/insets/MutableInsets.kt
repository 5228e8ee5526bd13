/*
 * An Insets whose four sides can be set; each side starts at zero.
 */
package app.insets

class MutableInsets(
    override var left: Int = 0,
    override var top: Int = 0,
    override var right: Int = 0,
    override var bottom: Int = 0
) : Insets
