/*
 * Provides PinnedMessagesRepository, which needs no dependencies, so one factory object is shared
 * through a holder class the JVM initializes on first use.
 */
package com.vallelix.storage.repository;

import dagger.internal.Factory;

public final class PinnedMessagesRepository_Factory implements Factory<PinnedMessagesRepository> {
  @Override
  public PinnedMessagesRepository get() {
    // Still builds a new repository on each call; only the factory is shared.
    return newInstance();
  }

  public static PinnedMessagesRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PinnedMessagesRepository newInstance() {
    return new PinnedMessagesRepository();
  }

  private static final class InstanceHolder {
    private static final PinnedMessagesRepository_Factory INSTANCE = new PinnedMessagesRepository_Factory();
  }
}
