/*
 * Fills TasksManager's injected param and context fields from two providers. injectMembers fetches
 * each value with get() and assigns it straight to the package-visible fields, param first and
 * then context. TasksManager's constructor triggers this through the app component before it uses
 * context.
 */
package com.sellevio.core;

import android.content.Context;

import com.di.GlobalParam;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TasksManager_MembersInjector implements MembersInjector<TasksManager> {
  private final Provider<GlobalParam> paramProvider;
  private final Provider<Context> contextProvider;

  public TasksManager_MembersInjector(
      Provider<GlobalParam> paramProvider, Provider<Context> contextProvider) {
    this.paramProvider = paramProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<TasksManager> create(
      Provider<GlobalParam> paramProvider, Provider<Context> contextProvider) {
    return new TasksManager_MembersInjector(paramProvider, contextProvider);
  }

  @Override
  public void injectMembers(TasksManager instance) {
    injectParam(instance, paramProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectParam(TasksManager instance, GlobalParam param) {
    instance.param = param;
  }

  /**
   * Assigns the field directly, so it must stay non-private and in this package.
   */
  public static void injectContext(TasksManager instance, Context context) {
    instance.context = context;
  }
}
