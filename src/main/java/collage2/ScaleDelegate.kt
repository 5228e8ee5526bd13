/*
 * Supplies the current scale that each zoom step is multiplied by.
 */
package collage2

interface ScaleDelegate {
    val scale: Float
}
