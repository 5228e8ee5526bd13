/*
 * Wraps a Java class as a declaration container; two references are equal exactly when their Java
 * classes are equal, and hashCode follows that same class.
 */
package cn

public class ClassReference(override val jClass: Class<*>, moduleName: String) : ClassBasedDeclarationContainer {
    override fun equals(other: Any?): Boolean = other is ClassReference && jClass == other.jClass
    override fun hashCode(): Int = jClass.hashCode()
    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"

    /** Members need Kotlin reflection, which this reference does without. */
    override val members: Collection<kotlin.reflect.KCallable<*>>
        get() = throw UnsupportedOperationException("Kotlin reflection is not available")
}
