/*
 * Annotation carrying one Int menu value, retained at runtime for reflective reads.
 */
package com.lordevio.ui.base.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class HasMenu(val menu: Int)
