/*
 * Parameterless marker annotation, kept at runtime so reflection can detect it.
 */
package com.lordevio.ui.base.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Back()
