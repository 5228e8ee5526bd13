package selection

/** Images and videos still needed (positive) or in surplus (negative) for a template's slots. */
data class SelectionCounts(val images: Int, val videos: Int)
