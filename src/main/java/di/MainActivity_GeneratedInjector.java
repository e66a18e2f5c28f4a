/*
 * Contract for injecting a MainActivity's members; AppActivityComponent implements it.
 */
package di;

import com.soldania.kds.MainActivity;

/**
 * MainActivity's injector.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
