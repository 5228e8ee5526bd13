/*
 * Answers a modifier-local lookup with the provider's value when the key matches, and otherwise
 * defers to the inherited lookup.
 */
package modifier.node

import local.ModifierLocal
import local.ModifierLocalProvider

internal class ModifierLocalNode<T : Any>(
    wrapped: Node,
    modifier: ModifierLocalProvider<T?>
) : DelegatingNode<ModifierLocalProvider<T?>>(wrapped, modifier) {

    @Suppress("UNCHECKED_CAST")
    override fun <V> getLocalValue(modifierLocal: ModifierLocal<V>): V = when (modifier.key) {
        modifierLocal -> modifier.value as V
        else -> super.getLocalValue(modifierLocal)
    }
}
