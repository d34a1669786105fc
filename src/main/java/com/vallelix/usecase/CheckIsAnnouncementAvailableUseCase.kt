package com.vallelix.usecase

import com.vallelix.api.webservice.FeatureAnnouncementService
import com.vallelix.dagger.IoDispatcher
import com.vallelix.module.data.model.api.response.FeatureAnnouncementResponse
import com.vallelix.storage.repository.FeatureAnnouncementRepository
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.util.FeatureToggle
import com.vallelix.util.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Whether the active network has feature announcements, and whether one of them is new. Disabled
 * while the network has feature announcements switched off.
 */
class CheckIsAnnouncementAvailableUseCase(
    private val networkRepositoryCo: NetworkRepositoryCo,
    private val featureAnnouncementRepository: FeatureAnnouncementRepository,
    private val featureAnnouncementService: FeatureAnnouncementService,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Follows the active network: on every switch to a network with the feature on, its
     * announcements are fetched and stored once, then the stored ones are reported as they change.
     * A failed fetch keeps what is stored.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun execute(): Flow<FeatureToggle<FeatureAnnouncementAvailability>> =
        networkRepositoryCo.observeActiveNetwork()
            .map { network -> network.eid.takeIf { network.features?.featureAnnouncementsEnabled == true } }
            .distinctUntilChanged()
            .flatMapLatest { networkEid ->
                if (networkEid == null) {
                    // Switching to a network with the feature off ends the previous network's
                    // inner flow through flatMapLatest, so its announcements stop being reported.
                    flowOf(FeatureToggle.Disabled)
                } else {
                    // Nothing is emitted for a network until its fetch ends, whether it succeeds
                    // or fails, because onStart finishes before combine subscribes to the stored
                    // flows.
                    combine(
                        featureAnnouncementRepository.observeAnnouncements(networkEid),
                        featureAnnouncementRepository.observeMostRecentAnnouncement()
                    ) { announcements, mostRecent ->
                        FeatureToggle.Enabled(availability(announcements, mostRecent))
                    }.onStart { fetchAndStore(networkEid) }
                }
            }
            .distinctUntilChanged()
            .flowOn(ioDispatcher)

    /** The most recent set is not kept per network, so only this network's announcements count as new. */
    private fun availability(
        announcements: List<FeatureAnnouncementResponse>,
        mostRecent: Set<FeatureAnnouncementResponse>
    ): FeatureAnnouncementAvailability = when {
        // Checked first, so with no announcements stored the most recent set cannot make the
        // network count as new.
        announcements.isEmpty() -> FeatureAnnouncementAvailability.NOT_AVAILABLE
        // Matched by eid rather than by equality, so a recent entry whose other fields differ from
        // the stored copy still counts.
        mostRecent.any { recent -> announcements.any { it.eid == recent.eid } } ->
            FeatureAnnouncementAvailability.NEW_ANNOUNCEMENT_AVAILABLE
        else -> FeatureAnnouncementAvailability.ANNOUNCEMENTS_AVAILABLE
    }

    /**
     * One catch covers the request and both saves. If a save fails after an earlier one succeeded,
     * the earlier one stays stored.
     */
    private suspend fun fetchAndStore(networkEid: String) {
        try {
            val response = featureAnnouncementService.getFeatureAnnouncements(networkEid)
            featureAnnouncementRepository.saveAnnouncements(networkEid, response.announcements)
            featureAnnouncementRepository.saveMostRecentAnnouncement(response.mostRecent)
        } catch (e: CancellationException) {
            // Rethrown so that a network switch, which makes flatMapLatest cancel this flow, or
            // the collector's cancellation stops the flow instead of being logged as a warning.
            throw e
        } catch (e: Exception) {
            Logger.reportWarning(TAG, "Could not load the feature announcements of $networkEid", e)
        }
    }

    private companion object {
        const val TAG = "CheckIsAnnouncementAvailableUseCase"
    }
}
