package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;
import com.payu.india.Model.PaymentParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The answer to a payment call (make payment, e-voucher, COD, status checks): what to do next
 * (action "THANKYOU", "PROCESS_PAYMENT", "PAYTM_ADD_MONEY", "REMOVE_PROMO" …) and the gateway's data.
 */
public class PaymentWebResponse extends BaseResponseModel {
    public String action;
    public String gateway;
    public String paymentId;
    public String orderTransactionId;
    public String paymentUrl;
    public String paymentCompletionUrl;
    public String processTransactionURL;
    public String initiateHtml;
    public boolean productionEnv;
    public String tenderAmount;
    public float voucherBalance;
    /** PayU's payment parameters, filled with the card's details before the payment starts. */
    public PaymentParams payuPayload;
    public HashMap<String, String> paytmPayload;
    public HashMap<String, String> paytmWalletPayload;
    public PaytmUpiPayload upiIntentPayload;
    public UnifiedInitiateModel unifiedPaymentResponse;
    /** The amounts without the promo the chosen payment cannot take, to confirm its removal. */
    public RemovePromoPayload removePromoPayload;
    /** A status check to poll: its URL and the form it posts. */
    public String url;
    public HashMap<String, String> request;

    public static class RemovePromoPayload implements Serializable {
        public String promoCode;
        public String header;
        public String errorMsg;
        public String netPrice;
        public String tenderAmount;
        public ArrayList<AmountBreakUp> amtBreakUp;
    }

    /** One line of the amount without the promo (label and value). */
    public static class AmountBreakUp implements Serializable {
        public String label;
        public String value;
    }

    /** The UPI app's transaction, initiated with the gateway before the app opens. */
    public static class PaytmUpiPayload implements Serializable {
        public Body body;
        public HashMap<String, String> head;

        public static class Body implements Serializable {
            public String mid;
            public String orderId;
            public String txnAmount;
            public ExtendInfo extendInfo;
        }

        public static class ExtendInfo implements Serializable {
            public String mercUnqRef;
        }
    }
}
