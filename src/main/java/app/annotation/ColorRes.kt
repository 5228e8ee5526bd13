/*
 * Runtime-retained annotation holding a single Int, color, so reflection can read it.
 */
package app.annotation

@Retention(AnnotationRetention.RUNTIME)
annotation class ColorRes(val color: Int)
