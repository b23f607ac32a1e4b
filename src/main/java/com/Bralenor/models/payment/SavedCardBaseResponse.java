package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;

import java.util.ArrayList;

/** The user's saved cards; action "BANNER" shows banner.message, "OTP" asks to verify the number first. */
public class SavedCardBaseResponse extends BaseResponseModel {
    public String action;
    public Banner banner;
    public ArrayList<Cards> cards;
}
