package com.Bralenor.activity.payment;

/** Where a delivery payment ends: the thank-you screen under the name the payments start. */
public class OrderConfirmationActivity extends ThankyouActivity {
}
