/*
 * Changes the current user's RSVP on an event message, editing the locally loaded copy before the
 * server is told. updateRsvpStatus loads the event with its EVENT embed and the current user. It
 * then adjusts the responder counts, the audience list and the user's own status on that object,
 * and hands it to onSuccess at once. The repository call follows. On failure, the message is
 * loaded again and passed to onFailure with the error. Success triggers no further callback.
 */
package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.MessageResponse;
import com.vallelix.module.data.model.api.response.MessageResponse.RsvpStatus;
import com.vallelix.module.data.model.api.response.UserResponse;
import com.vallelix.storage.repository.message.MessageRepository;
import com.vallelix.storage.repository.user.UserRepository;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class UpdateRsvpStatusUseCase {

    public interface Listener {
        void onSuccess(MessageResponse message);
        void onFailure(Throwable error, MessageResponse originalMessage);
    }

    private final MessageRepository messageRepository;
    private final UserRepository userRepository;

    public UpdateRsvpStatusUseCase(MessageRepository messageRepository, UserRepository userRepository) {
        this.messageRepository = messageRepository;
        this.userRepository = userRepository;
    }

    public void updateRsvpStatus(String networkEid, String eventEid, RsvpStatus rsvpStatus, final Listener listener) {
        final MessageResponse event = getMessage(eventEid);
        final UserResponse currentUser = userRepository.getCurrentUser();
        updateRsvpStatus(networkEid, event, currentUser, rsvpStatus, listener);
    }

    private void updateRsvpStatus(String networkEid, final MessageResponse event, UserResponse currentUser, RsvpStatus rsvpStatus, final Listener listener) {
        // Optimistically modify our copy of the message so listeners get the new status asap
        final MessageResponse modifiedMessage = updateAttendingList(event, rsvpStatus, currentUser);
        // onSuccess fires before the request is sent, so the same call can later produce
        // onFailure. The listener has to accept a second result replacing the first.
        listener.onSuccess(modifiedMessage);

        // Send the new status to the repository
        MessageRepository.MessageRsvpStatusParams body = new MessageRepository.MessageRsvpStatusParams(networkEid, event.getEid(), rsvpStatus);
        // The success callback is empty because the listener already has the result. On failure,
        // the message is looked up again by eid instead of passing event, which
        // updateAttendingList changed in place.
        messageRepository.updateRsvpStatus(body,
                () -> {
                },
                executeError -> listener.onFailure(executeError, getMessage(event.getEid()))
        );
    }

    private MessageResponse getMessage(String eventEid) {
        return messageRepository.loadMessageDetails(eventEid, MessageRepository.MessageEmbedFlag.EVENT);
    }

    // This is an optimistic update and isn't rolled back in case the API call failed
    private MessageResponse updateAttendingList(MessageResponse event, RsvpStatus newStatus, UserResponse currentUser) {
        RsvpStatus rsvp = event.getEndUserMetadata().getRsvp();
        Map<RsvpStatus, Integer> responderCounts = event.getEvent().getResponderCounts();
        List<UserResponse> audience = event.getEmbedded().getAudience();

        // The new status gains one and the old one loses one. For example, {YES:3, NO:1} switching
        // from NO to YES becomes {YES:4, NO:0}. If old and new are equal, the two puts cancel out.
        // Both statuses must already be keys, since unboxing a null count throws.
        responderCounts.put(newStatus, responderCounts.get(newStatus) + 1);
        responderCounts.put(rsvp, responderCounts.get(rsvp) - 1);

        List<UserResponse> updatedAudienceWithRsvpStatus = getUpdatedAudienceWithRsvpStatus(audience, newStatus, currentUser);
        event.getEmbedded().setAudience(updatedAudienceWithRsvpStatus);
        event.getEndUserMetadata().setRsvp(newStatus);

        return event;
    }

    private List<UserResponse> getUpdatedAudienceWithRsvpStatus(List<UserResponse> audience, RsvpStatus newStatus, UserResponse currentUser) {
        // Keeps the audience ordered by status sort value in one pass. The user is inserted before
        // the first entry whose sort value is not lower than the new one, and any existing entry
        // with the user's eid is removed. Example with sort values A=1, Me=2, B=3 and a new value
        // of 1: [A, Me, B] becomes [Me', A, Me, B], then [Me', A, B].
        int audienceBeforeAdd = audience.size();

        ListIterator<UserResponse> audienceIter = audience.listIterator();
        // It is this copy carrying the new Meta, not currentUser itself, that enters the list.
        UserResponse newUser = currentUser.withMeta(new UserResponse.Meta(newStatus));
        boolean found = false;
        while (audienceIter.hasNext()) {
            int nextIndex = audienceIter.nextIndex();
            UserResponse user = audience.get(nextIndex);
            RsvpStatus otherStatus = user.getMeta().getRsvp();
            // The comparison uses the entry at the cursor before any insertion, and that entry may
            // be the current user's old record.
            boolean foundIndexCandidate = newStatus.getSortValue() <= otherStatus.getSortValue();
            if (!found && foundIndexCandidate) {
                // add places newUser before the element the next call to next() returns, so the
                // loop still visits user and never revisits newUser.
                audienceIter.add(newUser);
                found = true;
            }
            audienceIter.next();
            if (user.getEid().equals(currentUser.getEid())) {
                // Legal here because next() was called after add. remove drops the element next()
                // just returned.
                audienceIter.remove();
            }
        }

        // Keep the audience size unchanged: if the user was only inserted, drop the last entry;
        // if the user was only removed, append it at the end.
        if (audience.size() != audienceBeforeAdd) {
            if (!found) {
                // Covers the case where the user was removed but every other entry sorts lower.
                // When the user is absent and every entry sorts lower, the size is unchanged and
                // the user is not added at all.
                audience.add(newUser);
            } else {
                audience.remove(audience.size() - 1);
            }
        }

        return audience;
    }
}
