package ui.touch

/**
 * Receives drag-start, idle, swipe and move events forwarded by SwipeTouchCallback.
 */
interface ItemTouchListener {
    fun onSwipeStarted()
    fun onIdle()
    fun onSwiped(position: Int)
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}
