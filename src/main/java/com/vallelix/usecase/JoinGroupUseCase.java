package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.GroupResponse;
import com.vallelix.storage.repository.group.GroupRepository;

/**
 * Joins a group, then reloads it so the caller gets the group's state after joining.
 */
public class JoinGroupUseCase {
    public interface Listener {
        void onSuccess(GroupResponse group);
        void onError(Throwable t, String groupEid);
    }

    private final GroupRepository repository;

    public JoinGroupUseCase(GroupRepository repository) {
        this.repository = repository;
    }

    public void joinGroup(final String networkEid, final GroupResponse group, final Listener listener) {
        // The error carries the eid of the group that was passed in, because no response exists on
        // failure.
        repository.joinGroup(networkEid, group,
                response -> reloadGroup(networkEid, response, listener),
                t -> listener.onError(t, group.getEid())
        );
    }

    /**
     * A failed reload still reports success, using the group returned by the join call.
     */
    private void reloadGroup(String networkEid, final GroupResponse group, final Listener listener) {
        // If the group update request went OK, then there is no reason for this request not to succeed.
        // If it fails for some other reason, then we simply show the previous version of group,
        // which might be stale.
        repository.getGroup(networkEid, group.getEid(),
                listener::onSuccess,
                t -> listener.onSuccess(group));
    }
}
