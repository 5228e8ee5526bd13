/*
 * Runtime-retained annotation holding a single Int, menu, so reflection can read it.
 */
package app.annotation

@Retention(AnnotationRetention.RUNTIME)
annotation class MenuRes(val menu: Int)
