package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lordevio.ui.router.Project

/**
 * Builds the view models that take the screen's project in their constructor.
 */
class ViewModelFactory(private val project: Project) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(TemplateDetailsViewModel::class.java) -> TemplateDetailsViewModel(project) as T
        else -> throw IllegalArgumentException("Unknown view model: ${modelClass.name}")
    }
}
