package com.Bralenor.models.reward;

import com.Bralenor.models.BaseResponseModel;

/** The user's loyalty programme enrollment. */
public class PotpEnrollResponse extends BaseResponseModel {
    public String loyaltyCardCode;
    /** "ENROLLED", "ENABLED", "OPTED_OUT". */
    public String enrollmentStatus;
}
