package com.vallelix.ui.state.banners

import com.vallelix.ui.models.PlatformAnnouncementUiModel
import com.vallelix.viewmodel.rx.OneShot

/** What a banner on top of a screen shows. */
sealed class BannerUiState {
    /** [first]: an error to report once; [second]: the announcement to show, null for no banner. */
    data class PlatformAnnouncementUiState(
        val first: OneShot<Throwable>,
        val second: PlatformAnnouncementUiModel?
    ) : BannerUiState()
}
