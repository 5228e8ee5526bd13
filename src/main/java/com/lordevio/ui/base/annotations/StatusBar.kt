/*
 * Annotation carrying one Int color value, readable through reflection at runtime.
 */
package com.lordevio.ui.base.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class StatusBar(val color: Int)
