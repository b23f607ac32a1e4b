package com.Bralenor.viewModel;

import androidx.lifecycle.ViewModel;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.PrefsUtil;

/** The user's profile: the first name given in the cart's contact details is kept as the profile's. */
public class MyProfileViewModel extends ViewModel {
    public void updateFirstName(String firstName) {
        PrefsUtil.putString(MyApplication.getInstance(), "pref_first_name", firstName);
    }
}
