package com.Bralenor.nextGenNavDrawer.presentation.activity;

import android.content.Context;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.nextGenNavDrawer.domain.usecase.NextGenBaseDrawerLocalUseCase;
import com.Bralenor.nextGenNavDrawer.presentation.adapter.NextGenNavDrawerAdapter;
import com.Bralenor.nextGenNavDrawer.presentation.viewmodel.NavDrawerViewModel;

/**
 * Hilt's generated base of NextGenBaseDrawerActivity, written by hand (no annotation processing in
 * this build): it fills the activity's @Inject fields once a context is available, before onCreate,
 * and gives the activity a view-model factory that builds NavDrawerViewModel with its use case.
 */
public abstract class Hilt_NextGenBaseDrawerActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_NextGenBaseDrawerActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(@NonNull Context context) {
        inject();
      }
    });
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((NextGenBaseDrawerActivity) this).setNextGenNavDrawerAdapter(new NextGenNavDrawerAdapter());
    }
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    final ViewModelProvider.Factory delegate = super.getDefaultViewModelProviderFactory();
    return new ViewModelProvider.Factory() {
      @NonNull
      @Override
      @SuppressWarnings("unchecked")
      public <T extends ViewModel> T create(@NonNull Class<T> modelClass,
          @NonNull CreationExtras extras) {
        if (modelClass == NavDrawerViewModel.class) {
          return (T) new NavDrawerViewModel(new NextGenBaseDrawerLocalUseCase());
        }
        return delegate.create(modelClass, extras);
      }
    };
  }
}
