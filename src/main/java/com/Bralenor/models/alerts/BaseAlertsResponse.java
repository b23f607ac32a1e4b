package com.Bralenor.models.alerts;

import com.Bralenor.models.BaseResponseModel;

/** The alerts per screen (JSON names as the screens are named) and the home overlay page. */
public class BaseAlertsResponse extends BaseResponseModel {
    public AlertResponseData Home;
    public AlertResponseData Payment;
    public AlertResponseData ThankYou;
    /** alertMessage holds the overlay page's URL. */
    public AlertResponseData homeOverlayUrl;
}
