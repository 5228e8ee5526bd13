package com.lordevio.core.injection

import javax.inject.Scope

/**
 * A scoping annotation to permit objects whose lifetime should conform to the lifetime
 * of the activity to be memorized in the correct component.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
