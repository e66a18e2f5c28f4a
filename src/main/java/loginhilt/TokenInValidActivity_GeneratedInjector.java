/*
 * Contract for injecting a TokenInValidActivity's members; AppActivityComponent implements it.
 */
package loginhilt;

import com.soldania.kds.login.TokenInValidActivity;

public interface TokenInValidActivity_GeneratedInjector {
  void injectTokenInValidActivity(TokenInValidActivity tokenInValidActivity);
}
