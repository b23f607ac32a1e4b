package com.Bralenor.viewModel.base

import androidx.lifecycle.ViewModel

/** Base of the view models that call the server through use cases and coroutines. */
open class NetworkingBaseViewModel : ViewModel()
