package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;

/** The gateway's answer to a UPI initiation: result "S" and the deep link the UPI app opens. */
public class PaytmUPIResponse extends BaseResponseModel {
    public Body body;

    public static class Body implements java.io.Serializable {
        public ResultInfo resultInfo;
        public DeepLinkInfo deepLinkInfo;
    }

    public static class ResultInfo implements java.io.Serializable {
        public String resultStatus;
        public String resultMsg;
    }

    public static class DeepLinkInfo implements java.io.Serializable {
        public String deepLink;
        public String orderId;
    }
}
