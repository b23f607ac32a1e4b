/*
 * Builds a PayU payment request and opens the in-app payment web view for it. The app's payment id
 * is first mapped to a PayU payment mode, then PaymentPostParams turns the parameters into post
 * data. A zero result code leads to a PayuConfig that is passed with the order details to
 * PaymentWebViewActivity. A non-zero code or any exception records a failed payment event for the
 * cart screen instead.
 */
package com.Bralenor.payment;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.payment.PaymentWebViewActivity;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PostData;
import com.payu.india.PostParams.PaymentPostParams;

public class PayUPayment {


    /**
     * Does nothing when mContext is null; the calling activity receives the web view's outcome
     * through its activity-result callback.
     */
    public static void startPayment(AppCompatActivity mContext, boolean isProduction, PaymentParams mPaymentParams, String paymentCompleteUrl, String ordertransactionid, String paymentId) {
        if (mContext != null) {

            // pg starts as the raw payment id, so a failure before the mapping below still reports
            // that id.
            String pg = paymentId;
            try {

                DominosLog.log("payu_error_pg_", Util.getGson().toJson(mPaymentParams));
                // map the app's payment id to PayU's payment mode
                if (!StringUtils.isEmpty(paymentId)) {
                    if (paymentId.equals("cc_dc")) {
                        pg = "CC";
                    } else if (paymentId.equals("nb")) {
                        pg = "NB";
                    } else if (paymentId.equals("cash_card")) {
                        pg = "cashcard";
                    } else if (paymentId.equals("payu_money")) {
                        pg = "PAYU_MONEY";
                    } else if (paymentId.equals("upi_wallet")) {
                        pg = "upi";
                    } else if (paymentId.equals("emi")) {
                        pg = "EMI";
                    } else {
                        // Ids not listed above, like an empty id below, fall back to the mode
                        // already set in the parameters; for example "nb" becomes "NB", while any
                        // other id uses mPaymentParams.getPg().
                        pg = mPaymentParams.getPg();

                    }
                } else {
                    pg = mPaymentParams.getPg();
                }
                PaymentPostParams _postParam = new PaymentPostParams(mPaymentParams, pg);
                // getCode on the result tells whether PayU accepted the parameters; getResult is
                // only used when that code is zero.
                PostData postData = _postParam.getPaymentPostParams();

                // check for valid request
                if (postData.getCode() == 0) {

                    // The config carries the environment chosen by isProduction and the generated
                    // post data into the web view.
                    PayuConfig payuConfig = new PayuConfig();
                    if (isProduction)
                        payuConfig.setEnvironment(0);
                    else
                        payuConfig.setEnvironment(2);

                    payuConfig.setData(postData.getResult());
                    MyApplication.getInstance().screenName = "Cart Screen";
                    Intent intent = new Intent(mContext, PaymentWebViewActivity.class);
                    intent.putExtra("payuConfig", payuConfig);
                    // payment_id carries the mapped PayU mode, not the raw id the caller passed.
                    intent.putExtra("payment_id", pg);
                    intent.putExtra("is_from_payu", true);
                    intent.putExtra("paymentCompleteUrl", paymentCompleteUrl);
                    intent.putExtra("ordertransactionid", ordertransactionid);

                    // Request code 117 lets the calling activity recognise this result among
                    // others.
                    mContext.startActivityForResult(intent, 117);

                } else {

                    // A non-zero code records a failed event and shows the incorrect-card-details
                    // message; no web view is opened.
                    BaseActivity.sendPaymentEvent(pg, false, "Cart Screen");
                    Util.showMessageDialog(mContext, mContext.getString(R.string.text_card_details_incorrect)
                            , null);
                }

            } catch (
                    Exception e) {
                // Exceptions end here after a failed event and a log line; no dialog is shown and
                // the web view is not opened.
                BaseActivity.sendPaymentEvent(pg, false, "Cart Screen");

                DominosLog.log("payu_error", e.toString());

            }
        }
    }


}
