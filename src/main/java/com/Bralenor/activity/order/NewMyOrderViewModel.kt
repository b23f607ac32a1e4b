package com.Bralenor.activity.order

import androidx.lifecycle.ViewModel

/** The order history's view model; for now its log tag, which tracking's address change logs under. */
class NewMyOrderViewModel : ViewModel() {
    companion object {
        val TAG: String = NewMyOrderViewModel::class.java.simpleName
    }
}
