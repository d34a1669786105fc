/*
 * Builds EventListParams step by step around a fixed network id. Fields that are never set stay
 * null, or 0 for the limit, and createParams snapshots the current state each time it is called.
 */
package com.vallelix.storage.repository.event;

import com.vallelix.feature.event.usecase.GetEventsListUseCase;
import com.vallelix.module.data.model.domain.HasEventModel;

import org.threeten.bp.ZonedDateTime;

public class ParamsBuilder {
    private final String networkId;
    private ZonedDateTime startFrom;
    private String lastSeenId;
    private String authorEid;
    private HasEventModel.EventResponse status;
    /**
     * Stays 0 unless setLimit is called; with limit 0, EventRepositoryImpl never reports a last
     * page.
     */
    private int limit;

    public ParamsBuilder(String networkId) {
        this.networkId = networkId;
    }

    /**
     * Sets both cursor parts together so they always describe the same position.
     */
    public ParamsBuilder setStartFrom(ZonedDateTime startFrom, String lastSeenId) {
        this.startFrom = startFrom;
        this.lastSeenId = lastSeenId;
        return this;
    }

    public ParamsBuilder setAuthorEid(String authorEid) {
        this.authorEid = authorEid;
        return this;
    }

    /**
     * Maps the presence option to an RSVP status filter, where ALL and CREATED_BY_ME both mean no
     * status filter. A null presence throws NullPointerException in the switch.
     */
    public ParamsBuilder setPresence(GetEventsListUseCase.PresenceOption presence) {
        switch (presence) {
            case ALL:
            case CREATED_BY_ME:
                status = null;
                break;
            case ATTENDING:
                status = HasEventModel.EventResponse.ATTEND;
                break;
            case DECLINED:
                status = HasEventModel.EventResponse.DECLINE;
                break;
            case MAYBE:
                status = HasEventModel.EventResponse.MAYBE;
                break;
            case NO_RESPONSE:
                status = HasEventModel.EventResponse.UNSPECIFIED;
                break;
        }
        return this;
    }

    public ParamsBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Returns a new object on each call, so the builder can be changed and reused for the next
     * page.
     */
    public EventsRepository.EventListParams createParams() {
        return new EventsRepository.EventListParams(networkId, startFrom, lastSeenId, authorEid, status, limit);
    }
}
