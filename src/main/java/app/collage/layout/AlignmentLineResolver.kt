package app.collage.layout

interface AlignmentLineResolver {

    /**
     * Returns the position of the given line in the measured content.
     */
    operator fun get(line: AlignmentLine): Int
}
