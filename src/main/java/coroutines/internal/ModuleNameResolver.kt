/*
 * Reads the Java module name of a continuation's class through reflection, so the code also runs
 * where the module API is absent. The method handles are looked up on the first call and cached.
 * If any lookup throws, the FALLBACK sentinel is cached instead, and every later call returns null
 * without using reflection again. After that, the result is null whenever the module, its
 * descriptor or its name is null.
 */
package coroutines.internal

import java.lang.reflect.Method

internal object ModuleNameResolver {
    private var cache: ModuleMethods? = null
    private val FALLBACK = ModuleMethods(null, null, null)

    // FALLBACK marks a runtime where the module API could not be found
    private fun buildModuleCache(continuation: ContinuationImpl): ModuleMethods =
            try {
                val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
                // Both classes are loaded through the continuation class's loader. Failure here,
                // like any other exception in this block, is cached as FALLBACK.
                val moduleClass = continuation.javaClass.classLoader.loadClass("java.lang.Module")
                val getDescriptorMethod = moduleClass.getDeclaredMethod("getDescriptor")
                val descriptorClass = continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
                val getNameMethod = descriptorClass.getDeclaredMethod("name")
                ModuleMethods(getModuleMethod, getDescriptorMethod, getNameMethod).also { cache = it }
            } catch (e: Exception) {
                FALLBACK.also { cache = it }
            }

    fun getModuleName(continuation: ContinuationImpl): String? {
        val methods = cache ?: buildModuleCache(continuation)
        // This is an identity check against the sentinel. A cached ModuleMethods whose fields are
        // all non-null is used normally.
        if (methods === FALLBACK) {
            return null
        }
        val module = methods.getModuleMethod?.invoke(continuation.javaClass)
        if (module != null) {
            val descriptor = methods.getDescriptorMethod?.invoke(module)
            if (descriptor != null) {
                // If name() returns something other than a String, the safe cast gives null and
                // the method returns null.
                val name = methods.nameMethod?.invoke(descriptor) as? String
                if (name != null) {
                    return name
                }
            }
        }
        return null
    }

    private class ModuleMethods(
            @JvmField val getModuleMethod: Method?,
            @JvmField val getDescriptorMethod: Method?,
            @JvmField val nameMethod: Method?
    )
}
