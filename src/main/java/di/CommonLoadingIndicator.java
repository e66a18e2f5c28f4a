package di;

import com.soldania.kds.MainActivity;

/**
 * MainActivity's injector.
 */
public interface CommonLoadingIndicator {
  void injectMainActivity(MainActivity mainActivity);
}
