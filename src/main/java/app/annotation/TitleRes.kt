/*
 * Runtime-retained annotation holding a single Int, title, so reflection can read it.
 */
package app.annotation

@Retention(AnnotationRetention.RUNTIME)
annotation class TitleRes(val title: Int)
