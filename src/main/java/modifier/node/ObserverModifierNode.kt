/*
 * Runs the ObserverModifier's onObservedChanged callback inside the owner's snapshot observer,
 * with this node as target, so the callback's reads are recorded. It subscribes on attach and
 * again after each layout change while attached. When a recorded value changes, ObserveNodeBlock
 * runs the callback again.
 */
package modifier.node

import local.ModifierLocal
import local.ModifierLocalConsumer
import local.ObserverModifier

internal class ObserverModifierNode(
    wrapped: Node,
    modifier: ObserverModifier
) : DelegatingNode<ObserverModifier>(wrapped, modifier), ModifierLocalConsumer {

    override fun onAttach() {
        super.onAttach()
        observeSnapshot()
    }
    
    /**
     * Modifier-local values read inside the callback are resolved through this node's
     * getLocalValue.
     */
    override fun <T> ModifierLocal<T>.getProvidedValue(): T {
        return getLocalValue(this)
    }

    override fun onLayoutChanged() {
        super.onLayoutChanged()
        if (isAttached) {
            observeSnapshot()
        }
    }

    private fun observeSnapshot() {
        layoutNode.requireOwner().snapshotObserver.observeReads(
            target = this@ObserverModifierNode,
            onValueChangedForScope = ObserveNodeBlock,
            block = {
                modifier.onObservedChanged(this@ObserverModifierNode)
            }
        )
    }

    companion object {
        // Re-subscribes the node whenever an observed value changes
        private val ObserveNodeBlock: (ObserverModifierNode) -> Unit = { node ->
            node.observeSnapshot()
        }
    }
}
