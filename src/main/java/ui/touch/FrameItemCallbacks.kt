package ui.touch

/**
 * A frame holder that reacts when a drag or swipe picks it up and when it is let go: the same hooks
 * the editor's drag holders have.
 */
typealias FrameItemCallbacks = com.lordevio.ui.edit.widget.drag.ItemTouchHelperViewHolder
