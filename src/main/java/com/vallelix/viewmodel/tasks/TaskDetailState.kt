package com.vallelix.viewmodel.tasks

import com.vallelix.ui.models.TaskDetailUiModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.OneShot

/** What the task detail screen shows: the task (null until it is stored), loading, and one-shot events. */
data class TaskDetailState(
    val task: TaskDetailUiModel? = null,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val taskDeleted: OneShot<Unit> = OneShot.empty(),
    val requestStoragePermission: OneShot<Unit> = OneShot.empty(),
    val showSnackbar: OneShot<SnackbarType> = OneShot.empty(),
    val openImagesScreen: OneShot<ImagesScreen> = OneShot.empty(),
    val navigateTo: OneShot<NavigateTo> = OneShot.empty(),
    val error: OneShot<Throwable> = OneShot.empty()
) {
    /**
     * The one snackbar this screen shows, set once a download has started. ImagesScreen urls and
     * names are index-aligned; null names become empty strings.
     */
    enum class SnackbarType { DOWNLOAD_STARTED }

    /** The images to show full screen, starting at [selectedPosition]. */
    data class ImagesScreen(val selectedPosition: Int, val imageUrls: List<String>, val imageNames: List<String>)
}
