/*
 * Looks up the integer position of a given alignment line through the index operator.
 */
package app.collage.layout

import androidx.compose.ui.layout.AlignmentLine

interface AlignmentLineResolver {

    operator fun get(line: AlignmentLine): Int
}
