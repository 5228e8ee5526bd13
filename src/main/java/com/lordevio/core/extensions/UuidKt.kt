/*
 * Generates a random version-4 UUID as a string identifier.
 */
package com.lordevio.core.extensions

import java.util.UUID

fun uniqueId() = UUID.randomUUID().toString()
