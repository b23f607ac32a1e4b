/* Stand-in for the PayU India SDK's configuration (see PaymentParams): only the members the app calls. */
package com.payu.india.Model;

import java.io.Serializable;

/** The environment (0 production, 2 test) and the form the payment page posts. */
public class PayuConfig implements Serializable {
    private int environment;
    private String data;

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
