/*
 * Application base class that owns the Dagger application component and injects the application
 * into it once. The component manager builds the component on demand from DaggerAppComponent, with
 * an ApplicationContextModule bound to this application, and onCreate triggers injection before
 * the platform's onCreate runs.
 */
package com.soldania.kds;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import di.KDSApplicationInjector;

public abstract class Hilt_KDSApplication extends Application implements GeneratedComponentManager<Object> {
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder().applicationContextModule(new ApplicationContextModule(Hilt_KDSApplication.this)).build();
        }
    });
    public boolean injected = false;

    public void injectIfNecessary() {
        // The flag turns repeated calls into no-ops, so the application's members are injected
        // only once.
        if (!this.injected) {
            this.injected = true;
            ((KDSApplicationInjector) generatedComponent()).injectApplication((KDSApplication) UnsafeCasts.unsafeCast(this));
        }
    }

    public GeneratedComponentManager<?> componentManager() {
        return applicationComponentManager();
    }

    @Override
    public final Object generatedComponent() {
        return applicationComponentManager().generatedComponent();
    }

    public final ApplicationComponentManager applicationComponentManager() {
        return this.componentManager;
    }

    @Override
    @CallSuper
    public void onCreate() {
        // Injection comes first, so injected fields are set before super.onCreate and before any
        // subclass code that follows it.
        injectIfNecessary();
        super.onCreate();
    }
}
