/*
 * Passes the wrapped node's parent data through the modifier's modify, using the layout node's
 * measure scope.
 */
package modifier.node

import layout.ParentDataModifier

internal class ParentDataNode(
    wrapped: Node,
    parentDataModifier: ParentDataModifier
) : DelegatingNode<ParentDataModifier>(wrapped, parentDataModifier) {

    override fun modifyParentData() = modifier.modify(layoutNode.measureScope, wrapped.modifyParentData())
}
