/*
 * Parameterless marker annotation, retained at runtime so reflection can find it.
 */
package com.lordevio.ui.base.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class IsNested
