package com.vallelix.feature.event.usecase

import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.storage.repository.event.EventsRepository
import com.vallelix.storage.repository.event.ParamsBuilder

/**
 * Upcoming or past events of a network, filtered by the user's answer or by author, a page of
 * [PAGE_SIZE] at a time. Results arrive as [EventsRepository] gives them: the stored events first,
 * then those fetched.
 */
class GetEventsListUseCase(private val eventsRepository: EventsRepository) {

    /** Which events a list shows: all, the user's own, or those the user answered so. */
    enum class PresenceOption { ALL, CREATED_BY_ME, ATTENDING, DECLINED, MAYBE, NO_RESPONSE }

    /**
     * [after] is the last event shown, for the next page; null for the first. [userEid] is the
     * signed-in user, the author CREATED_BY_ME keeps.
     */
    fun execute(
        networkEid: String,
        userEid: String,
        presence: PresenceOption,
        past: Boolean,
        after: EventModel?,
        forceUpdate: Boolean,
        listener: EventsRepository.EventsListListener,
        errorListener: EventsRepository.ErrorListener
    ) {
        // Only CREATED_BY_ME filters by author; every other option passes a null author. The
        // cursor pairs the last shown event's start date with its eid, and both are null on the
        // first page.
        val params = ParamsBuilder(networkEid)
            .setPresence(presence)
            .setAuthorEid(userEid.takeIf { presence == PresenceOption.CREATED_BY_ME })
            .setStartFrom(after?.startDate, after?.eid)
            .setLimit(PAGE_SIZE)
            .createParams()
        // The same params serve both directions; only the repository call differs.
        if (past) {
            eventsRepository.getPastEvents(params, forceUpdate, listener, errorListener)
        } else {
            eventsRepository.getUpcomingEvents(params, forceUpdate, listener, errorListener)
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
