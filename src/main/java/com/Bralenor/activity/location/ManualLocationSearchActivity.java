package com.Bralenor.activity.location;

import android.content.Intent;
import android.os.Bundle;

import com.Bralenor.utils.DialogUtil;

/**
 * The store map's address search: DeliveryLocationActivity's search, but a chosen place goes back
 * to the store map ("request_code" 2 with its point) instead of opening the delivery map, and
 * leaving without one gives "request_code" 5, so the store map shows the form it hid again.
 */
public class ManualLocationSearchActivity extends DeliveryLocationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("request_code", 5));
    }

    @Override
    public void openDeliveryLocationMap(double place_latitude, double place_longitude, String selected_location) {
        DialogUtil.dismissProgressDialog();
        setResult(RESULT_OK, new Intent().putExtra("request_code", 2)
                .putExtra("latitude", place_latitude).putExtra("longitude", place_longitude));
        finish();
    }
}
