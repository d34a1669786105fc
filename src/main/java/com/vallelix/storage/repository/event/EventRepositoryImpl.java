/*
 * Serves upcoming and past event lists cache-first. A first-page request that is not forced
 * answers at once from the local database, but only if the database holds matching events. In
 * every case the server is then queried, the page is stored, and the filtered database contents
 * are read back and sent to the listener, so one request can trigger onSuccess twice. Both
 * directions share the isFirstLoad flag and the database. The first successful fetch after
 * construction or after a forced update wipes all stored events before it saves the new page.
 */
package com.vallelix.storage.repository.event;

import com.vallelix.api.ApiErrors;
import com.vallelix.api.webservice.VallelixService;
import com.vallelix.module.data.model.api.response.MessageResponse;
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse;
import com.vallelix.module.data.model.domain.HasEventModel;
import com.vallelix.module.data.model.domain.ModelMappersKt;
import com.vallelix.module.data.model.domain.ModelToApiMappersKt;
import com.vallelix.storage.IDBHandler;

import java.util.Calendar;
import java.util.List;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventRepositoryImpl implements EventsRepository {
    private final VallelixService service;
    private final IDBHandler dbHandler;

    // Stored events are cleared on the first successful fetch after creation or a forced update
    private boolean isFirstLoad = true;

    public EventRepositoryImpl(VallelixService service, IDBHandler dbHandler) {
        this.service = service;
        this.dbHandler = dbHandler;
    }

    @Override
    public void getUpcomingEvents(EventListParams params, boolean forceUpdate, EventsListListener listener, ErrorListener errorListener) {
        // No cursor means a first page. The cached answer is flagged as last page, and because
        // alwaysFire is false an empty cache stays silent.
        if (!forceUpdate && params.startFrom == null && params.lastSeenEid == null) {
            loadFutureEvents(params.authorEid, params.status, true, false, listener);
        }

        // OR-assignment: a forced call sets the flag, but a normal call never resets it; only a
        // successful response clears it.
        isFirstLoad |= forceUpdate;
        fetchFutureEvents(params, listener, errorListener);
    }

    @Override
    public void getPastEvents(EventListParams params, boolean forceUpdate, EventsListListener listener, ErrorListener errorListener) {
        if (!forceUpdate && params.startFrom == null && params.lastSeenEid == null) {
            loadPastEvents(params.authorEid, params.status, true, false, listener);
        }

        isFirstLoad |= forceUpdate;
        fetchPastEvents(params, listener, errorListener);
    }

    private void fetchFutureEvents(final EventListParams params, final EventsListListener listener, final ErrorListener errorListener) {
        // The server receives the device's time zone ID alongside the start date.
        final String timeZone = Calendar.getInstance().getTimeZone().getID();
        String startDate = null;
        // With a status or author filter, the start date is taken from the newest stored event and
        // params.startFrom is ignored; otherwise startFrom is used when given, else no date is
        // sent.
        if(params.status != null || params.authorEid != null) {
            startDate = dbHandler.getNewestEventDate().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        } else {
            if(params.startFrom != null) {
                startDate = params.startFrom.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            }
        }
        service.getFutureEvents(params.networkEid, params.lastSeenEid, startDate, timeZone, params.limit).enqueue(new Callback<MessagesCollectionResponse>() {
            @Override
            public void onResponse(Call<MessagesCollectionResponse> call, Response<MessagesCollectionResponse> response) {
                // An error status, or an answer without a body, goes to the error listener,
                // mapped by ApiErrors.
                if (response.body() == null) {
                    errorListener.onFailure(ApiErrors.fromResponse(response));
                    return;
                }
                List<MessageResponse> apiEventsList = response.body().getMessages();
                // Clearing happens only once a body has arrived, so a failed request leaves the
                // cache intact and the flag still set for the next try.
                if (isFirstLoad) {
                    clearEvents();
                    isFirstLoad = false;
                }
                saveEvents(apiEventsList);
                // For example, with limit 20, a page of 20 is not the last, while a page of 13 is;
                // with limit 0, size < 0 is never true, so no page is ever reported as last.
                boolean isLastPage = apiEventsList.size() < params.limit;
                // The listener gets every stored event that matches the filter, not only this
                // page, and alwaysFire reports it even when it is empty.
                loadFutureEvents(params.authorEid, params.status, isLastPage, true, listener);
            }

            @Override
            public void onFailure(Call<MessagesCollectionResponse> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    private void fetchPastEvents(final EventListParams params, final EventsListListener listener, final ErrorListener errorListener) {
        final String timeZone = Calendar.getInstance().getTimeZone().getID();
        String startDate = null;
        if(params.status != null || params.authorEid != null) {
            // Past paging anchors on the oldest stored event date instead of the newest.
            startDate = dbHandler.getOldestEventDate().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        } else {
            if(params.startFrom != null) {
                startDate = params.startFrom.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            }
        }
        service.getPastEvents(params.networkEid, params.lastSeenEid, startDate, timeZone, params.limit).enqueue(new Callback<MessagesCollectionResponse>() {
            @Override
            public void onResponse(Call<MessagesCollectionResponse> call, Response<MessagesCollectionResponse> response) {
                if (response.body() == null) {
                    errorListener.onFailure(ApiErrors.fromResponse(response));
                    return;
                }
                List<MessageResponse> apiEventsList = response.body().getMessages();
                // The flag is shared with fetchFutureEvents, and clearAllEvents wipes both
                // directions, so whichever fetch answers first clears the other's cached events
                // too.
                if (isFirstLoad) {
                    clearEvents();
                    isFirstLoad = false;
                }
                saveEvents(apiEventsList);
                boolean isLastPage = apiEventsList.size() < params.limit;
                loadPastEvents(params.authorEid, params.status, isLastPage, true, listener);
            }

            @Override
            public void onFailure(Call<MessagesCollectionResponse> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    private void loadFutureEvents(String authorEid, HasEventModel.EventResponse status, boolean isLastPage, boolean alwaysFire, EventsListListener listener) {
        // A null status means no RSVP filter is applied to the database query.
        MessageResponse.RsvpStatus rsvpStatus = status == null ? null : ModelToApiMappersKt.toMessageRsvpStatus(status);

        List<MessageResponse> apiFutureList = dbHandler.getFutureEvents(authorEid, rsvpStatus);
        // The cache-first path passes alwaysFire false so an empty database produces no callback;
        // the post-fetch path passes true.
        if (!apiFutureList.isEmpty() || alwaysFire) {
            listener.onSuccess(ModelMappersKt.toEventModelList(apiFutureList), isLastPage);
        }
    }

    private void loadPastEvents(String authorEid, HasEventModel.EventResponse status, boolean isLastPage, boolean alwaysFire, EventsListListener listener) {
        MessageResponse.RsvpStatus rsvpStatus = status == null ? null : ModelToApiMappersKt.toMessageRsvpStatus(status);

        List<MessageResponse> apiPastList = dbHandler.getPastEvents(authorEid, rsvpStatus);
        if (!apiPastList.isEmpty() || alwaysFire) {
            listener.onSuccess(ModelMappersKt.toEventModelList(apiPastList), isLastPage);
        }
    }

    private void saveEvents(List<MessageResponse> apiEventsList) {
        dbHandler.addMessages(apiEventsList);
    }

    private void clearEvents() {
        dbHandler.clearAllEvents();
    }
}
