package com.Bralenor.viewModel.base

import androidx.lifecycle.ViewModel

/** The base of the view models whose requests run in viewModelScope. */
open class NetworkingBaseViewModel : ViewModel()
