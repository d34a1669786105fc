/*
 * Dagger Factory for DeleteTaskUseCase. Each get asks the TaskService provider for a value and
 * passes it to newInstance, which calls the use case constructor. create is the static way to wrap
 * a provider.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.TaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeleteTaskUseCase_Factory implements Factory<DeleteTaskUseCase> {
  private final Provider<TaskService> taskServiceProvider;

  public DeleteTaskUseCase_Factory(Provider<TaskService> taskServiceProvider) {
    this.taskServiceProvider = taskServiceProvider;
  }

  @Override
  public DeleteTaskUseCase get() {
    return newInstance(taskServiceProvider.get());
  }

  public static DeleteTaskUseCase_Factory create(Provider<TaskService> taskServiceProvider) {
    return new DeleteTaskUseCase_Factory(taskServiceProvider);
  }

  public static DeleteTaskUseCase newInstance(TaskService taskService) {
    return new DeleteTaskUseCase(taskService);
  }
}
