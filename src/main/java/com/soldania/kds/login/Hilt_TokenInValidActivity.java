/*
 * Base for TokenInValidActivity that links it to the dependency graph. Its constructor adds a
 * context-available listener that calls inject, which fetches the activity component from a lazily
 * made ActivityComponentManager and hands this activity to injectTokenInValidActivity. View models
 * are then created through a factory that consults the component graph first and the superclass
 * factory otherwise.
 */
package com.soldania.kds.login;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.soldania.kds.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import loginhilt.TokenInValidActivity_GeneratedInjector;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_TokenInValidActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Flipped to true before injecting, so later inject calls on the same instance return without
   * effect.
   */
  public boolean injected = false;

  public Hilt_TokenInValidActivity() {
    // Registering here, before any context exists, means injection happens as soon as the activity
    // receives one.
    _initHiltInternal();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * Lazy, thread-safe creation: only the first caller inside the lock builds the manager, and the
   * volatile read lets others see it without locking.
   */
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((TokenInValidActivity_GeneratedInjector) generatedComponent()).injectTokenInValidActivity((TokenInValidActivity) UnsafeCasts.<TokenInValidActivity>unsafeCast(this));
    }
  }
}
