/*
 * Builds the app's dependency graph as four nested scopes: one application-wide component, a
 * retained component, an activity component and a component per view model. Each scope is made by
 * a builder obtained from its parent and keeps references to its ancestors, so every view model
 * reaches the same cached LoginService and OrderService held by the app component. Creation runs
 * top-down: Builder.build, then retainedComponentBuilder, then activityComponentBuilder with an
 * activity, and last the view model component, which the activity's internal factory builds from a
 * SavedStateHandle. Objects are produced by SwitchingProvider classes that choose what to create
 * by an integer id.
 */
package com.soldania.kds;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.soldania.kds.data.login.repository.LoginRepository;
import com.soldania.kds.data.order.repository.OrderRepository;
import com.soldania.kds.login.LoginActivity;
import com.soldania.kds.login.LoginViewModel;
import com.soldania.kds.login.TokenInValidActivity;
import com.soldania.kds.order.OrderViewModel;
import com.soldania.kds.setting.SettingActivity;
import com.soldania.kds.setting.SettingViewModel;
import com.soldania.kds.splash.SplashActivity;
import com.fensaren.project_common.view_model.ImageViewModel;

import components.AppActivityComponent;
import components.AppActivityRetainedComponent;
import components.AppSingletonComponent;
import components.AppViewModelComponent;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import imagehilt.ImageViewModelKeyProvider;
import javax.inject.Provider;
import api.LoginService;
import loginhilt.LoginViewModelKeyProvider;
import modules.ViewModelModule;
import modules.ViewModelModule_ProvideOrderServiceFactory;
import network.NetworkModule;
import network.NetworkModule_ProvideLoginServiceFactory;
import api.OrderService;
import orderhilt.OrderViewModelKeyProvider;
import settinghilt.SettingViewModelKeyProvider;

import java.util.Map;
import java.util.Set;

/**
 * Entry point of the graph; builder() returns a fresh Builder each call, so every build yields an
 * independent app component with its own service instances.
 */
public final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Required: build rejects the builder when this is still null, because repositories need the
     * application Context it supplies.
     */
    public ApplicationContextModule applicationContextModule;

    /**
     * Optional; build creates a default NetworkModule when this is left null.
     */
    public NetworkModule networkModule;

    public ViewModelModule viewModelModule;

    public Builder() {
    }

    /**
     * Rejects null at once through checkNotNull instead of failing later in build.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Only applicationContextModule has a setter, so the other two modules are default-constructed
     * unless assigned through their public fields beforehand.
     */
    public AppSingletonComponent build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (viewModelModule == null) {
        this.viewModelModule = new ViewModelModule();
      }
      return new AppComponentImpl(applicationContextModule, networkModule, viewModelModule);
    }
  }

  /**
   * Each build returns a new retained component tied to the same app component, so state cached in
   * the retained scope is not shared between them.
   */
  public static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    public final AppComponentImpl appComponent;

    public ActivityRetainedCBuilder(AppComponentImpl appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppActivityRetainedComponent build() {
      return new ActivityRetainedCImpl(appComponent);
    }
  }

  /**
   * Must receive a non-null activity before build, or checkBuilderRequirement fails; the activity
   * goes to ActivityCImpl's constructor.
   */
  public static final class ActivityCBuilder implements ActivityComponentBuilder {
    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public Activity activity;

    public ActivityCBuilder(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public AppActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(appComponent, activityRetainedCImpl, activity);
    }
  }

  /**
   * Created fresh by ActivityCImpl for each factory; build requires a SavedStateHandle and makes
   * one ViewModelCImpl per call.
   */
  public static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelCBuilder(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public AppViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(appComponent, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * Component for a single view model creation; its providers do not cache, so each get returns a
   * new view model with new repositories.
   */
  public static final class ViewModelCImpl extends AppViewModelComponent {
    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ViewModelCImpl viewModelCImpl = this;

    public Provider<ImageViewModel> imageViewModelProvider;

    public Provider<LoginViewModel> loginViewModelProvider;

    public Provider<OrderViewModel> orderViewModelProvider;

    public Provider<SettingViewModel> settingViewModelProvider;

    public ViewModelCImpl(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam);

    }

    /**
     * Builds a new LoginRepository on every call from the application Context and the app-wide
     * LoginService, which DoubleCheck creates once and then reuses.
     */
    public LoginRepository provideLoginRepository() {
      return new LoginRepository(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), appComponent.provideLoginServiceProvider.get());
    }

    /**
     * Same pattern as provideLoginRepository: a new OrderRepository per call, sharing the single
     * OrderService instance of the app component.
     */
    public OrderRepository provideOrderRepository() {
      return new OrderRepository(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), appComponent.provideOrderServiceProvider.get());
    }

    /**
     * Ids 0 to 3 must match the case labels in SwitchingProvider.get; a mismatched id would build
     * the wrong type or throw AssertionError.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandle savedStateHandleParam) {
      this.imageViewModelProvider = new SwitchingProvider<ImageViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 0);
      this.loginViewModelProvider = new SwitchingProvider<LoginViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 1);
      this.orderViewModelProvider = new SwitchingProvider<OrderViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 2);
      this.settingViewModelProvider = new SwitchingProvider<SettingViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 3);
    }

    /**
     * Keys are fully qualified view model class names, and the map is rebuilt on each call; the
     * raw Provider casts let the typed providers fit Provider<ViewModel>.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(4).put("com.fensaren.project_common.view_model.ImageViewModel", ((Provider) imageViewModelProvider)).put("com.soldania.kds.login.LoginViewModel", ((Provider) loginViewModelProvider)).put("com.soldania.kds.order.OrderViewModel", ((Provider) orderViewModelProvider)).put("com.soldania.kds.setting.SettingViewModel", ((Provider) settingViewModelProvider)).build();
    }

    /**
     * One class serves all four view model types, picking the constructor by id, which avoids a
     * separate provider class per type.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final AppComponentImpl appComponent;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final ViewModelCImpl viewModelCImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Any id outside 0 to 3 ends in AssertionError carrying that id.
        switch (id) {
          case 0: // com.fensaren.project_common.view_model.ImageViewModel
          return (T) new ImageViewModel();

          case 1: // com.soldania.kds.login.LoginViewModel
          return (T) new LoginViewModel(viewModelCImpl.provideLoginRepository());

          case 2: // com.soldania.kds.order.OrderViewModel
          // OrderViewModel receives its own LoginRepository instance, separate from the ones given
          // to LoginViewModel or SettingViewModel, though all wrap the same LoginService.
          return (T) new OrderViewModel(viewModelCImpl.provideLoginRepository(), viewModelCImpl.provideOrderRepository());

          case 3: // com.soldania.kds.setting.SettingViewModel
          return (T) new SettingViewModel(viewModelCImpl.provideLoginRepository());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-level component; every inject method has an empty body, so injecting an activity
   * assigns no fields and only view model creation goes through this scope.
   */
  public static final class ActivityCImpl extends AppActivityComponent {
    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl = this;

    public ActivityCImpl(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectLoginActivity(LoginActivity loginActivity) {
    }

    @Override
    public void injectTokenInValidActivity(TokenInValidActivity tokenInValidActivity) {
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public void injectSettingActivity(SettingActivity settingActivity) {
    }

    /**
     * Rebuilt on each call from the four key providers, with an initial capacity of 4.
     */
    public Set<String> getViewModelKeys() {
      return SetBuilder.<String>newSetBuilder(4).add(ImageViewModelKeyProvider.provide()).add(LoginViewModelKeyProvider.provide()).add(OrderViewModelKeyProvider.provide()).add(SettingViewModelKeyProvider.provide()).build();
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the key set with a new ViewModelCBuilder bound to this activity's retained
      // component, so view models created through the factory share that retained scope.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(appComponent, activityRetainedCImpl));
    }
  }

  public static final class ActivityRetainedCImpl extends AppActivityRetainedComponent {
    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Raw Provider, which is why getActivityRetainedLifecycle casts its result.
     */
    public Provider lifecycleProvider;

    public ActivityRetainedCImpl(AppComponentImpl appComponent) {
      this.appComponent = appComponent;

      initialize();

    }

    @SuppressWarnings("unchecked")
    public final void initialize() {
      // DoubleCheck caches the first value, so every call to getActivityRetainedLifecycle on this
      // component returns the same lifecycle object.
      this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponent, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new activity builder per call; all activity components made from it share this retained
      // component.
      return new ActivityCBuilder(appComponent, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) lifecycleProvider.get();
    }

    public static final class SwitchingProvider<T> implements Provider<T> {
      public final AppComponentImpl appComponent;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root scope holding the three modules and the two service providers that every lower scope
   * reaches through its appComponent field.
   */
  public static final class AppComponentImpl extends AppSingletonComponent {
    public final NetworkModule networkModule;

    public final ViewModelModule viewModelModule;

    public final ApplicationContextModule applicationContextModule;

    public final AppComponentImpl appComponentImpl = this;

    public Provider<LoginService> provideLoginServiceProvider;

    public Provider<OrderService> provideOrderServiceProvider;

    public AppComponentImpl(ApplicationContextModule applicationContextModuleParam, NetworkModule networkModuleParam,
        ViewModelModule viewModelModuleParam) {
      this.networkModule = networkModuleParam;
      this.viewModelModule = viewModelModuleParam;
      this.applicationContextModule = applicationContextModuleParam;
      // Modules are assigned before initialize, because the providers created there read
      // networkModule and viewModelModule when first used.
      initialize(applicationContextModuleParam, networkModuleParam, viewModelModuleParam);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final ApplicationContextModule applicationContextModuleParam, final NetworkModule networkModuleParam,
        final ViewModelModule viewModelModuleParam) {
      // Each service is created lazily on the first get and at most once, since DoubleCheck stores
      // the result; repositories built later all receive that instance.
      this.provideLoginServiceProvider = DoubleCheck.provider(new SwitchingProvider<LoginService>(appComponentImpl, 0));
      this.provideOrderServiceProvider = DoubleCheck.provider(new SwitchingProvider<OrderService>(appComponentImpl, 1));
    }

    @Override
    public void injectApplication(KDSApplication kdsApplication) {
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each retained builder shares this app component, which keeps the services single across
      // every activity.
      return new ActivityRetainedCBuilder(appComponentImpl);
    }

    public static final class SwitchingProvider<T> implements Provider<T> {
      public final AppComponentImpl appComponent;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponent, int id) {
        this.appComponent = appComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Id 0 asks NetworkModule for LoginService, while id 1 gets OrderService from
        // ViewModelModule; any other id throws AssertionError.
        switch (id) {
          case 0: // api.LoginService
          return (T) NetworkModule_ProvideLoginServiceFactory.provideLoginService(appComponent.networkModule);

          case 1: // api.OrderService
          return (T) ViewModelModule_ProvideOrderServiceFactory.provideOrderService(appComponent.viewModelModule);

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
