/*
 * Connects PlatformAnnouncementInteractor and PlatformAnnouncementStateReducer to the RxViewModel
 * base, with reduction on the computation scheduler. The state type is declared as BannerUiState,
 * but both the default state and the reducer output are the PlatformAnnouncementUiState subtype.
 * The reducer's cast depends on this.
 */
package com.vallelix.viewmodel.platformannouncement

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.ui.state.banners.BannerUiState
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementsAction.DismissAnnouncement
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementsAction.Subscribe
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel

import io.reactivex.rxjava3.core.Scheduler


class PlatformAnnouncementViewModel(
    interactor: PlatformAnnouncementInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler reduceScheduler: Scheduler
) : RxViewModel<PlatformAnnouncementsAction, PlatformAnnouncementsResult, BannerUiState>(
    interactor,
    uiScheduler,
    reduceScheduler
) {

    /**
     * error holds a one-shot error and announcement the announcement shown; null means no banner.
     */
    override fun getDefaultState(): BannerUiState.PlatformAnnouncementUiState = BannerUiState.PlatformAnnouncementUiState(
        error = OneShot.empty(),
        announcement = null
    )

    override fun stateReducer(): Function2<BannerUiState, PlatformAnnouncementsResult, BannerUiState.PlatformAnnouncementUiState> =
        PlatformAnnouncementStateReducer

    /**
     * Safe to call repeatedly, because the interactor drops repeated Subscribe actions.
     */
    fun subscribe() {
        postAction(Subscribe)
    }

    /**
     * The state does not change here. The banner clears only when the repository's observed model
     * comes back dismissed or absent.
     */
    fun dismissAnnouncement() {
        postAction(DismissAnnouncement)
    }
}
