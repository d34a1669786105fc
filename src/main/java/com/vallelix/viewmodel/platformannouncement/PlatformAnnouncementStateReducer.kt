/*
 * Folds each announcement result into the banner state as a pure function. Error stores the error
 * as a one-shot, DataLoaded picks a UI model by announcement type, and NoAnnouncement clears the
 * banner. Each branch uses copy, so the field it does not touch keeps its previous value; for
 * example, DataLoaded leaves a pending error in place.
 */
package com.vallelix.viewmodel.platformannouncement

import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.ui.models.PlatformAnnouncementUiModel
import com.vallelix.ui.state.banners.BannerUiState
import com.vallelix.viewmodel.rx.OneShot

import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime


internal object PlatformAnnouncementStateReducer : Function2<BannerUiState, PlatformAnnouncementsResult, BannerUiState.PlatformAnnouncementUiState> {
    override fun invoke(
        prevState: BannerUiState,
        result: PlatformAnnouncementsResult
    ): BannerUiState.PlatformAnnouncementUiState {
        // The cast throws if another BannerUiState subtype reaches this reducer. The view model's
        // default state is this subtype, and every branch returns it.
        val state = prevState as BannerUiState.PlatformAnnouncementUiState
        return when (result) {
            is PlatformAnnouncementsResult.Error -> state.copy(error = OneShot(result.error))
            is PlatformAnnouncementsResult.DataLoaded -> state.copy(
                announcement = when (result.platformAnnouncementModel.type) {
                    PlatformAnnouncementModel.Type.OUTAGE ->
                        PlatformAnnouncementUiModel.Outage(
                            linkUrl = result.platformAnnouncementModel.linkUrl
                        )

                    // A maintenance model without a scheduled instant yields a null announcement,
                    // so no banner is shown. Otherwise the instant is shown as wall-clock time in
                    // the device's default zone.
                    PlatformAnnouncementModel.Type.MAINTENANCE ->
                        result.platformAnnouncementModel.maintenanceScheduledOn?.let { scheduledOn ->
                            PlatformAnnouncementUiModel.Maintenance(
                                linkUrl = result.platformAnnouncementModel.linkUrl,
                                scheduledOn = ZonedDateTime.ofInstant(scheduledOn, ZoneId.systemDefault())
                            )
                        }

                    PlatformAnnouncementModel.Type.MAINTENANCE_IN_PROGRESS ->
                        PlatformAnnouncementUiModel.OngoingMaintenance(
                            linkUrl = result.platformAnnouncementModel.linkUrl
                        )

                    // Unknown types hide the banner rather than fail.
                    PlatformAnnouncementModel.Type.UNKNOWN -> null
                }
            )

            PlatformAnnouncementsResult.NoAnnouncement -> state.copy(announcement = null)
        }
    }
}
