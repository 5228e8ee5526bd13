package kb

/**
 * Marks the view that holds the editor's items. TouchListener keeps each item it moves in front
 * of the other items of this holder.
 */
interface BackgroundExecutor
