/*
 * Supplies UpdateTaskUseCase objects through Dagger's Factory interface, asking its provider for a
 * TaskService on each get call and constructing through newInstance. create takes a provider;
 * newInstance takes a ready service.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.TaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateTaskUseCase_Factory implements Factory<UpdateTaskUseCase> {
  private final Provider<TaskService> taskServiceProvider;

  public UpdateTaskUseCase_Factory(Provider<TaskService> taskServiceProvider) {
    this.taskServiceProvider = taskServiceProvider;
  }

  @Override
  public UpdateTaskUseCase get() {
    return newInstance(taskServiceProvider.get());
  }

  public static UpdateTaskUseCase_Factory create(Provider<TaskService> taskServiceProvider) {
    return new UpdateTaskUseCase_Factory(taskServiceProvider);
  }

  public static UpdateTaskUseCase newInstance(TaskService taskService) {
    return new UpdateTaskUseCase(taskService);
  }
}
