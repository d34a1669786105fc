/*
 * Sends a like or unlike for a message through MessageRepository. Only failures are reported.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.message.MessageRepository;

public class LikeMessageUseCase {
    private final MessageRepository repository;

    public interface Listener {
        void onFailure(Throwable throwable, boolean previouslyLiked);
    }

    public LikeMessageUseCase(MessageRepository repository) {
        this.repository = repository;
    }

    public void likeMessage(String networkEid, String messageEid, final boolean liked, final Listener listener) {
        // The listener gets !liked, the state before this request, so the caller can restore it.
        repository.updateMessageLikeStatus(networkEid, messageEid, liked,
                e -> listener.onFailure(e, !liked)
        );
    }
}
