/*
 * Contract for injecting a LoginActivity's members; AppActivityComponent implements it.
 */
package loginhilt;

import com.soldania.kds.login.LoginActivity;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
