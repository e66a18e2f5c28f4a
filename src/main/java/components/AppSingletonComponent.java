/*
 * Abstract application-wide component: it injects KDSApplication and provides, through the
 * retained-component builder entry point, the builder from which each activity's retained
 * component is made.
 */
package components;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

import com.soldania.kds.KDSApplication;

import di.KDSApplicationInjector;

/**
 * Application component: injects the application and builds the retained component for each
 * activity.
 */
public abstract class AppSingletonComponent implements GeneratedComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, KDSApplicationInjector {
  @Override
  public abstract void injectApplication(KDSApplication kdsApplication);

  /**
   * Retained components are built from this, which makes this component their parent.
   */
  @Override
  public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();
}
