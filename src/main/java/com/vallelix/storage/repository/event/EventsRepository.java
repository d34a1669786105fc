/*
 * Defines the contract for loading event lists page by page. Callers describe a page with
 * EventListParams and receive results through EventsListListener or a Throwable through
 * ErrorListener. EventRepositoryImpl may call onSuccess twice for one request: once from its cache
 * and once after the network answers.
 */
package com.vallelix.storage.repository.event;

import com.vallelix.module.data.model.domain.EventModel;
import com.vallelix.module.data.model.domain.HasEventModel;

import java.util.List;
import java.util.Objects;

import org.threeten.bp.ZonedDateTime;

public interface EventsRepository {
    void getUpcomingEvents(EventListParams params, boolean forceUpdate, EventsListListener listener, ErrorListener errorListener);

    void getPastEvents(EventListParams params, boolean forceUpdate, EventsListListener listener, ErrorListener errorListener);


    interface EventsListListener {
        /**
         * In EventRepositoryImpl, isLastPage is true when the server returned fewer items than the
         * requested limit, and also for the cache-first answer.
         */
        void onSuccess(List<EventModel> items, boolean isLastPage);
    }

    /**
     * Immutable description of one page. startFrom and lastSeenEid act as the cursor, and leaving
     * both null requests the first page.
     */
    class EventListParams {
        public final String networkEid;
        public final ZonedDateTime startFrom;
        public final String lastSeenEid;
        public final HasEventModel.EventResponse status;
        public final String authorEid;
        public final int limit;

        public EventListParams(String networkEid, ZonedDateTime startFrom, String lastSeenEid, String authorEid, HasEventModel.EventResponse status, int limit) {
            this.networkEid = networkEid;
            this.startFrom = startFrom;
            this.lastSeenEid = lastSeenEid;
            this.status = status;
            this.authorEid = authorEid;
            this.limit = limit;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EventListParams that = (EventListParams) o;
            // networkEid is compared without a null check, so it must be non-null for equals and
            // hashCode to work; every other field may be null.
            return limit == that.limit &&
                    networkEid.equals(that.networkEid) &&
                    Objects.equals(startFrom, that.startFrom) &&
                    Objects.equals(lastSeenEid, that.lastSeenEid) &&
                    Objects.equals(authorEid, that.authorEid) &&
                    Objects.equals(status, that.status);
        }

        @Override
        public int hashCode() {
            // Combines exactly the fields used by equals, so equal params produce equal hashes and
            // can serve as map keys.
            int result = networkEid.hashCode();
            result = 31 * result + (startFrom != null ? startFrom.hashCode() : 0);
            result = 31 * result + (lastSeenEid != null ? lastSeenEid.hashCode() : 0);
            result = 31 * result + (authorEid != null ? authorEid.hashCode() : 0);
            result = 31 * result + (status != null ? status.hashCode() : 0);
            result = 31 * result + limit;
            return result;
        }
    }

    interface ErrorListener {
        void onFailure(Throwable throwable);
    }
}
