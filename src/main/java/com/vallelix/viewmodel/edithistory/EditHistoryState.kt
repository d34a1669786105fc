package com.vallelix.viewmodel.edithistory

import com.vallelix.ui.models.EditHistoryUiModel
import com.vallelix.viewmodel.rx.OneShot

/** The edit history screen: the message's versions, latest first, or loading / a failed load. */
data class EditHistoryState(
    val isLoading: Boolean,
    val error: OneShot<Throwable>,
    val isError: Boolean,
    val messages: List<EditHistoryUiModel>
)
