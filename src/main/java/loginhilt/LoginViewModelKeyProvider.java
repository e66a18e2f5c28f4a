package loginhilt;

/**
 * Key of LoginViewModel in the Hilt view-model map.
 */
public final class LoginViewModelKeyProvider {
  private LoginViewModelKeyProvider() {
  }

  public static String provide() {
    // The key is LoginViewModel's class name; moving or renaming that class must change it.
    return "com.soldania.kds.login.LoginViewModel";
  }
}
