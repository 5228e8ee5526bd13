/*
 * Runtime-retained annotation holding a single Int, layout, so reflection can read it.
 */
package app.annotation

@Retention(AnnotationRetention.RUNTIME)
annotation class LayoutRes(val layout: Int)
