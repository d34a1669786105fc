package com.vallelix.ui.state.banners

import com.vallelix.ui.models.PlatformAnnouncementUiModel
import com.vallelix.viewmodel.rx.OneShot

/** What a banner on top of a screen shows. */
sealed class BannerUiState {
    /** [error]: an error to report once; [announcement]: the announcement to show, null for no banner. */
    data class PlatformAnnouncementUiState(
        val error: OneShot<Throwable>,
        val announcement: PlatformAnnouncementUiModel?
    ) : BannerUiState()
}
