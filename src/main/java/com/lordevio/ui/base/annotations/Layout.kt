/*
 * Annotation carrying one Int layout value, readable through reflection at runtime.
 */
package com.lordevio.ui.base.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Layout(val layout: Int)
