/*
 * Immutable screen state with the page's body, icon and title, plus one-shot events for a
 * storage-permission prompt, an error and navigation.
 */
package com.vallelix.ui.activities.custompage

import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

/**
 * Each construction, including copy(), evaluates the delegate expression again and so gets a new
 * UiStateWithIdDelegate.
 */
data class PageState(
    val body: String,
    val icon: String,
    val title: String,
    val askForStoragePermission: OneShot<Unit>,
    val error: OneShot<Throwable>,
    val navigateTo: OneShot<NavigateTo>
) : UiStateWithId by UiStateWithIdDelegate()
