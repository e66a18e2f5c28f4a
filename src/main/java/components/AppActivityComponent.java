/*
 * Abstract per-activity component. Implementing every injector interface lets it stand behind the
 * casts in the Hilt_ base classes, so this one type injects LoginActivity, TokenInValidActivity,
 * SplashActivity, MainActivity and SettingActivity, and through ActivityEntryPoint it supplies
 * what DefaultViewModelFactories needs.
 */
package components;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import com.soldania.kds.MainActivity;
import com.soldania.kds.login.LoginActivity;
import com.soldania.kds.login.TokenInValidActivity;
import com.soldania.kds.setting.SettingActivity;
import com.soldania.kds.setting.SettingActivity_GeneratedInjector;
import com.soldania.kds.splash.SplashActivity;
import com.soldania.kds.splash.SplashActivity_GeneratedInjector;

import di.MainActivity_GeneratedInjector;
import loginhilt.LoginActivity_GeneratedInjector;
import loginhilt.TokenInValidActivity_GeneratedInjector;

/**
 * Per-activity component: injects each entry-point activity and hands out the view-model factory.
 */
public abstract class AppActivityComponent implements ActivityComponent, GeneratedComponent,
    DefaultViewModelFactories.ActivityEntryPoint, LoginActivity_GeneratedInjector,
    TokenInValidActivity_GeneratedInjector, SplashActivity_GeneratedInjector,
    MainActivity_GeneratedInjector, SettingActivity_GeneratedInjector {
  /**
   * The Hilt_ bases reach these methods by casting generatedComponent() to the matching injector
   * interface.
   */
  @Override
  public abstract void injectLoginActivity(LoginActivity loginActivity);

  @Override
  public abstract void injectTokenInValidActivity(TokenInValidActivity tokenInValidActivity);

  @Override
  public abstract void injectSplashActivity(SplashActivity splashActivity);

  @Override
  public abstract void injectMainActivity(MainActivity mainActivity);

  @Override
  public abstract void injectSettingActivity(SettingActivity settingActivity);

  /**
   * getActivityFactory, called from each Hilt_ base's getDefaultViewModelProviderFactory, obtains
   * Hilt's view-model factory through this.
   */
  @Override
  public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();
}
