/*
 * Contract for injecting a SplashActivity's members; AppActivityComponent implements it.
 */
package com.soldania.kds.splash;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
