package viewmodel

import androidx.lifecycle.SavedStateHandle

/**
 * The plain gallery: selection rules are those of BaseViewModel.
 */
class GalleryViewModel(state: SavedStateHandle) : BaseViewModel(state)
