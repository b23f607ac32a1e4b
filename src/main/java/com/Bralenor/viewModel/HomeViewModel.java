package com.Bralenor.viewModel;

import androidx.lifecycle.ViewModel;

import com.Bralenor.repository.HomeRepository;

public class HomeViewModel extends ViewModel {
    /**
     * Created once per ViewModel, so it outlives configuration changes like rotation.
     */
    HomeRepository homeRepository = new HomeRepository();

}
