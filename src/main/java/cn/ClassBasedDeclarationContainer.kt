/*
 * Ties a Kotlin declaration container to its backing Java class.
 */
package cn

import kotlin.reflect.KDeclarationContainer

public interface ClassBasedDeclarationContainer : KDeclarationContainer {
    val jClass: Class<*>
}
