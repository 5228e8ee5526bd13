/*
 * Annotation carrying one Int title value, readable through reflection at runtime.
 */
package com.lordevio.ui.base.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Title(val title: Int)
