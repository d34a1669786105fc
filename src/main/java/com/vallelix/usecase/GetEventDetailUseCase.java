/*
 * Loads one event's details through MessageRepository.getMessageDetails with the EVENT embed flag.
 * It passes the caller's avatar count and cache options straight through, then adapts the
 * repository's two callbacks to the small Listener interface.
 */
package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.MessageResponse;
import com.vallelix.storage.repository.CacheOptions;
import com.vallelix.storage.repository.message.MessageRepository;

public class GetEventDetailUseCase {
    public interface Listener {
        void onSuccess(MessageResponse messageResponse);
        void onFailure(Throwable t);
    }

    private final MessageRepository repository;

    public GetEventDetailUseCase(MessageRepository repository) {
        this.repository = repository;
    }

    public void getEventDetail(
            String networkEid,
            String eventEid,
            int numberOfAvatars,
            CacheOptions cacheOptions,
            final Listener listener
    ) {
        // The success callback receives two values. Only the first, the MessageResponse, reaches
        // the listener; the second is dropped.
        repository.getMessageDetails(
                networkEid,
                eventEid,
                numberOfAvatars,
                MessageRepository.MessageEmbedFlag.EVENT,
                cacheOptions,
                (m, r) -> listener.onSuccess(m),
                listener::onFailure
        );
    }
}
