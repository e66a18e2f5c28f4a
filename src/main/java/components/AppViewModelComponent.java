/*
 * Abstract per-view-model component. HiltViewModelFactory reads its map, keyed by class names like
 * those the KeyProvider classes return, and creates a requested view model from the matching
 * provider.
 */
package components;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Map;
import javax.inject.Provider;

/**
 * Per-view-model component: maps each view-model class name to its provider.
 */
public abstract class AppViewModelComponent implements ViewModelComponent, GeneratedComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint {
  @Override
  public abstract Map<String, Provider<ViewModel>> getHiltViewModelMap();
}
