package com.Bralenor.activity.payment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;
import com.Bralenor.database.CartORM;
import com.Bralenor.models.orders.TrackOrderResponse;

/**
 * Where a placed order ends: shows the order it is handed (its transaction id, or the
 * TrackOrderResponse with its id and amount) and empties the app's cart.
 */
public class ThankyouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        setTitle(R.string.title_thank_you);
        CartORM.clearCart(this);
        String orderId = getIntent().getStringExtra("ordertransactionid");
        TrackOrderResponse order = (TrackOrderResponse) getIntent().getSerializableExtra("extra_data");
        if (order != null && order.orderSummary != null) {
            orderId = order.orderSummary.orderId;
            ((TextView) findViewById(R.id.tv_order_amount)).setText(getString(R.string.rupees) + order.orderSummary.netPrice);
        }
        if (orderId != null) ((TextView) findViewById(R.id.tv_order_id)).setText(getString(R.string.order_no, orderId));
    }
}
