/*
 * Logs in with an email and password through AuthRepository. On success it notifies PushRegistrar
 * first and then the listener; on failure it passes the error straight to the listener.
 */
package com.vallelix.usecase;

import com.vallelix.controller.push.PushRegistrar;
import com.vallelix.storage.repository.auth.AuthRepository;

public class LoginUseCase {
    public interface Listener {
        void onSuccess();
        void onFailure(Throwable throwable);
    }

    private final AuthRepository repository;
    private final PushRegistrar pushRegistrar;

    public LoginUseCase(AuthRepository repository, PushRegistrar pushRegistrar) {
        this.repository = repository;
        this.pushRegistrar = pushRegistrar;
    }

    public void login(final String email, final String password, final Listener listener) {
        repository.login(email, password, () -> {
            // Push registration is notified before the caller's success handler runs. It is not
            // notified on failure.
            pushRegistrar.onLoggedIn();
            listener.onSuccess();
        }, listener::onFailure);
    }
}
