/*
 * Contract for injecting KDSApplication; AppSingletonComponent implements it.
 */
package di;

import com.soldania.kds.KDSApplication;

public interface KDSApplicationInjector {
  void injectApplication(KDSApplication kdsApplication);
}
