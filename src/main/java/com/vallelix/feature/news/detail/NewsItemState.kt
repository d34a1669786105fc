package com.vallelix.feature.news.detail

import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.OneShot

/** What the news detail screen shows; the OneShots are events it acts on once (string resources for texts). */
data class NewsItemState(
    val isLoading: Boolean = false,
    val newsItem: NewsTileUiModel? = null,
    /** Each attachment's file name to its MIME type, for the files the HTML body links. */
    val attachmentNameToMimeTypeMap: Map<String, String> = emptyMap(),
    val showAuthorContainer: Boolean = true,
    val toast: OneShot<Int> = OneShot.empty(),
    val showSnackbar: OneShot<Int> = OneShot.empty(),
    val askForStoragePermission: OneShot<Unit> = OneShot.empty(),
    val navigateTo: OneShot<NavigateTo> = OneShot.empty(),
    val error: OneShot<Throwable> = OneShot.empty(),
)
