/* Stand-in for the PayU India SDK's post data (see PaymentParams): only the members the app calls. */
package com.payu.india.Model;

/** Code 0 and the form to post to PayU, or an error code and its message. */
public class PostData {
    private final int code;
    private final String result;

    public PostData(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
