/*
 * Contract for injecting a SettingActivity's members; AppActivityComponent implements it.
 */
package com.soldania.kds.setting;

public interface SettingActivity_GeneratedInjector {
  void injectSettingActivity(SettingActivity settingActivity);
}
