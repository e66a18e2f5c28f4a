/*
 * Abstract component bound to the retained activity lifecycle, which survives configuration
 * changes. ActivityComponentManager reaches it through ActivityComponentBuilderEntryPoint to build
 * each activity component, so activity components descend from it.
 */
package components;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Component that survives configuration changes; it builds the activity components and owns the
 * retained lifecycle.
 */
public abstract class AppActivityRetainedComponent implements ActivityRetainedComponent, GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
  @Override
  public abstract ActivityComponentBuilder activityComponentBuilder();

  /**
   * Exposes the lifecycle whose cleared listeners run when the retained scope ends.
   */
  @Override
  public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();
}
