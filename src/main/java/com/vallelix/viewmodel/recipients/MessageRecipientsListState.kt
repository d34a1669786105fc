package com.vallelix.viewmodel.recipients

import com.vallelix.ui.models.RecipientItemUiModel
import com.vallelix.viewmodel.rx.OneShot

/** The recipients list: the rows loaded so far, and whether a page is loading or was the last. */
data class MessageRecipientsListState(
    val items: List<RecipientItemUiModel>,
    val isLoading: Boolean,
    val isLastPage: Boolean,
    val error: OneShot<Throwable>
)
