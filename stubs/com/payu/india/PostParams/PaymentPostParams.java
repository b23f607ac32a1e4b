/* Stand-in for the PayU India SDK's post-parameter builder (see com.payu.india.Model.PaymentParams): only the members the app calls. */
package com.payu.india.PostParams;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PostData;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds the form PayU's payment page takes from the parameters and the payment mode, refusing (a
 * non-zero code) what PayU refuses before any page opens: a missing key, transaction id, amount or
 * hash, and for cards ("CC") a missing card number, expiry or CVV.
 */
public class PaymentPostParams {
    public static final int MISSING_PARAMETER = 5001;
    public static final int INVALID_CARD = 5002;

    private final PaymentParams params;
    private final String pg;

    public PaymentPostParams(PaymentParams params, String pg) {
        this.params = params;
        this.pg = pg;
    }

    public PostData getPaymentPostParams() {
        if (params == null || isEmpty(params.getKey()) || isEmpty(params.getTxnId()) || isEmpty(params.getAmount())
                || isEmpty(params.getHash())) {
            return new PostData(MISSING_PARAMETER, "Mandatory parameter missing");
        }
        StringBuilder form = new StringBuilder();
        add(form, "key", params.getKey());
        add(form, "txnid", params.getTxnId());
        add(form, "amount", params.getAmount());
        add(form, "productinfo", params.getProductInfo());
        add(form, "firstname", params.getFirstName());
        add(form, "email", params.getEmail());
        add(form, "phone", params.getPhone());
        add(form, "surl", params.getSurl());
        add(form, "furl", params.getFurl());
        add(form, "hash", params.getHash());
        add(form, "pg", pg);
        add(form, "bankcode", params.getBankCode());
        if ("CC".equalsIgnoreCase(pg)) {
            String number = params.getCardNumber() == null ? "" : params.getCardNumber().replace(" ", "");
            if (number.length() < 12 || !number.matches("[0-9]+") || isEmpty(params.getExpiryMonth())
                    || isEmpty(params.getExpiryYear()) || isEmpty(params.getCvv())) {
                return new PostData(INVALID_CARD, "Invalid card details");
            }
            add(form, "ccnum", number);
            add(form, "ccname", params.getNameOnCard());
            add(form, "ccvv", params.getCvv());
            add(form, "ccexpmon", params.getExpiryMonth());
            add(form, "ccexpyr", params.getExpiryYear());
        }
        return new PostData(0, form.toString());
    }

    private static void add(StringBuilder form, String name, String value) {
        if (value == null) {
            return;
        }
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
