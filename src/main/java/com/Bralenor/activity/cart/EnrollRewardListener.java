package com.Bralenor.activity.cart;

import com.Bralenor.activity.fragment.reward.EnrollNowRewardBottomSheet;
import com.Bralenor.utils.PrefsUtil;

/** The cart's answer to "Enrol now": the order enrols the user (the checkbox state) and the reward info is redrawn. */
class EnrollRewardListener implements EnrollNowRewardBottomSheet.EnrollListener {
    private final CartActivity activity;

    EnrollRewardListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnrollClicked() {
        PrefsUtil.putBoolean(activity, "potp_chkbox_selected", true);
        activity.updateLoyaltyRewardInfo();
    }
}
