/*
 * Fetches a user for a network through the callback-based UserRepository, sending the caller's
 * default time zone id with the request. On success it saves a mapped model through the second,
 * Rx-style repository, then reports the user together with whether it is the current user.
 * observeUser wraps the same flow in an RxJava Single. getActiveUser reads the current user
 * directly.
 */
package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.UserResponse;
import com.vallelix.module.data.model.domain.ModelMappersKt;
import com.vallelix.storage.repository.user.UserRepository;
import com.vallelix.util.DateTimeProvider;

import io.reactivex.rxjava3.core.Single;

public class GetUserUseCase {
    public interface Listener {
        void onSuccess(UserResponse user, boolean isCurrentUser);
        void onFailure(Throwable t);
    }

    private final UserRepository userRepository;
    private final com.vallelix.storage.repository.UserRepository userRepositoryRx;
    private final DateTimeProvider dateTimeProvider;

    public GetUserUseCase(
            UserRepository userRepository,
            com.vallelix.storage.repository.UserRepository userRepositoryRx,
            DateTimeProvider dateTimeProvider
    ) {
        this.userRepository = userRepository;
        this.userRepositoryRx = userRepositoryRx;
        this.dateTimeProvider = dateTimeProvider;
    }

    /**
     * Only the user reaches the Single; isCurrentUser is dropped. Failures go through tryOnError,
     * so an error arriving after the subscriber has disposed is not sent to RxJava's global error
     * handler.
     */
    public Single<UserResponse> observeUser(String networkEid, String userEid) {
        return Single.create(emitter ->
                getUser(networkEid, userEid, new Listener() {
                    @Override
                    public void onSuccess(UserResponse user, boolean isCurrentUser) {
                        emitter.onSuccess(user);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        emitter.tryOnError(t);
                    }
                }));
    }

    public void getUser(String networkEid, String userEid, final Listener listener) {
        // An id such as "Europe/Amsterdam", taken from the provider's default ZoneId.
        String timeZone = dateTimeProvider.getDefaultZoneId().getId();

        userRepository.getUser(networkEid, userEid, timeZone,
                it -> {
                    // The save runs before the listener is called, so the stored copy is written
                    // before any success handler reacts.
                    userRepositoryRx.saveUser(ModelMappersKt.toModel(it));

                    final UserResponse activeUser = userRepository.getCurrentUser();
                    // Eids are compared, not object identity. A fetched user whose eid matches the
                    // repository's current user counts as current.
                    boolean isCurrentUser = it.getEid().equals(activeUser.getEid());
                    listener.onSuccess(it, isCurrentUser);
                },
                listener::onFailure);
    }

    public UserResponse getActiveUser() {
        return userRepository.getCurrentUser();
    }
}
