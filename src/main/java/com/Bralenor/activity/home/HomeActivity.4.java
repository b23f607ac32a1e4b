package com.Bralenor.activity.home;

import adapters.home.HomeListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.activity.order.OrderStatusActivity;
import com.Bralenor.activity.trackorder.TrackOrderActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.orders.OrderResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;
import com.newrelic.agent.android.instrumentation.Instrumented;
import compat.ColorCompat;
import prefs.PreferenceHelper;

@Instrumented
public class HomeActivity extends BaseDrawerActivity implements HomeListener {

    public LinearLayout contentLayout;
    public CustomTextView secondaryText;
    public CustomTextView couponCodeText;

    /**
     * Fills the card tagged "trackorder" inside contentLayout. orderType 1 shows live tracking
     * stages, and any other value shows the last order with reorder actions. Nothing happens if no
     * view carries that tag.
     */
    public final void updateTrackOrderCard(final int orderType, final TrackOrderResponse response) {
        final View trackOrderView = contentLayout.findViewWithTag("trackorder");
        if (trackOrderView != null) {

            ImageView confirmedImg = trackOrderView.findViewById(R.id.iv_confirmed);
            ImageView bakingImg = trackOrderView.findViewById(R.id.iv_baked);
            ImageView dispatchedImg = trackOrderView.findViewById(R.id.iv_dispatched);
            ImageView deliveredImg = trackOrderView.findViewById(R.id.iv_delivered);

            TextView confirmedText = trackOrderView.findViewById(R.id.tv_confirmed);
            TextView bakingText = trackOrderView.findViewById(R.id.tv_baked);
            TextView dispatchedText = trackOrderView.findViewById(R.id.tv_dispatched);
            TextView deliveredText = trackOrderView.findViewById(R.id.tv_delivered);

            RelativeLayout deliveredRl = trackOrderView.findViewById(R.id.rl_delivered);

            LinearLayout trackOrderLayout = trackOrderView.findViewById(R.id.ll_trackorder);
            CustomTextView trackOrderId = trackOrderView.findViewById(R.id.tv_trackorder_id);
            TextView trackOrderItems = trackOrderView.findViewById(R.id.tv_trackorder_items);

            View confirmedView = trackOrderView.findViewById(R.id.v_confirmed);
            View bakingView = trackOrderView.findViewById(R.id.v_baked);
            View dispatchedView = trackOrderView.findViewById(R.id.v_dispatched);
            View deliveredLeftView = trackOrderView.findViewById(R.id.v_delivered_left);
            View bakingLeftView = trackOrderView.findViewById(R.id.v_baked_left);
            View dispatchedLeftView = trackOrderView.findViewById(R.id.v_dispatched_left);
            View trackOrderBGView = trackOrderView.findViewById(R.id.track_view_items);

            RelativeLayout widgetInfoLayout = trackOrderView.findViewById(R.id.widgetInfoLayout);
            LinearLayout easyOrderLayout = trackOrderView.findViewById(R.id.ll_easy_order);
            TextView widgetTitle = trackOrderView.findViewById(R.id.widgetTitle);
            TextView txtViewMore = trackOrderView.findViewById(R.id.txtViewMore);
            CustomTextView orderId = trackOrderView.findViewById(R.id.tv_order_id);
            TextView failureText = trackOrderView.findViewById(R.id.tv_order_failure);
            TextView setAsFav = trackOrderView.findViewById(R.id.tv_set_as_fav);
            TextView fav = trackOrderView.findViewById(R.id.tv_fav);
            CustomTextView itemCount = trackOrderView.findViewById(R.id.tv_items_count);
            TextView items = trackOrderView.findViewById(R.id.tv_items);
            CustomTextView orderDate = trackOrderView.findViewById(R.id.tv_order_date);
            CustomTextView orderPrice = trackOrderView.findViewById(R.id.tv_amount);
            TextView reorder = trackOrderView.findViewById(R.id.tv_reorder);
            TextView reorder_favorite = trackOrderView.findViewById(R.id.tv_reorder_fav);
            TextView reorderTxt = trackOrderView.findViewById(R.id.tv_txt);
            View infoLine = trackOrderView.findViewById(R.id.view_items);

            if (orderType == 1) {
                // track order
                txtViewMore.setText("Track Order");
                widgetTitle.setText("Order Status");
                trackOrderLayout.setVisibility(View.VISIBLE);
                easyOrderLayout.setVisibility(View.GONE);
                // Tracking mode reads response.orderSummary, its store and response.tracker
                // without null checks. Only the last-order branch below checks orderSummary for
                // null.
                trackOrderId.setFormattedText(getResources().getString(R.string.order_no),
                        new String[]{ response.orderSummary.store.orderId});
                trackOrderItems.setText(Util.getItemsSummary(this,response.orderSummary.items));

                // Stage "5" is treated as cancelled. The card is removed and the stored last order
                // id is cleared to an empty string. The early return means the "view more"
                // listener below is never attached for a cancelled order.
                if (response.tracker.stage.equalsIgnoreCase("5")) { // order cancel

                    contentLayout.removeView(trackOrderView);
                    PreferenceHelper.putString(this, "pref_last_order_id", "");

                    // The analytics event uses orderSummary.orderId, while the card text shows
                    // store.orderId.
                    MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Cancelled");
                    return;

                } else {

                    // Delivery and IRCTC orders show the delivered step. Pickup, dine-in and
                    // curbside orders hide it and relabel the dispatched step as ready for pickup.
                    // Any other delivery type leaves visibility and label unchanged.
                    if (response.orderSummary.deliveryType.equals("D")
                                || response.orderSummary.deliveryType.equals("IRCTC")) { // DELIVERY / IRCTC
                        deliveredRl.setVisibility(View.VISIBLE);
                        dispatchedView.setVisibility(View.VISIBLE);
                        dispatchedText.setText(getResources().getString(R.string.text_dispatched));
                    } else if (response.orderSummary.deliveryType.equals("P")
                               || response.orderSummary.deliveryType.equals("DINEIN")
                                || response.orderSummary.deliveryType.equals("CURB")) { // PICKUP
                        deliveredRl.setVisibility(View.GONE);
                        dispatchedView.setVisibility(View.GONE);
                        dispatchedText.setText(getResources().getString(R.string.text_ready_for_pickup));
                    }

                    // Only stages "1", "2", "4" and "9" repaint the steps, and each case sets
                    // every connector, icon and label so nothing from an earlier call carries
                    // over. Any other stage value leaves the card exactly as it was last drawn.
                    // Reached steps use colorPrimary connectors and dom_color_blue text, and
                    // pending steps use dom_green.
                    switch (response.tracker.stage) {
                        case "1":
                            confirmedImg.setImageResource(R.drawable.confirmed_active);
                            confirmedView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                            bakingLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.dom_green));
                            bakingView.setBackgroundColor(ColorCompat.getColor(this, R.color.dom_green));
                            dispatchedLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.dom_green));
                            dispatchedView.setBackgroundColor(ColorCompat.getColor(this, R.color.dom_green));
                            deliveredLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.dom_green));
                            bakingImg.setImageResource(R.drawable.being_baked);
                            dispatchedImg.setImageResource(R.drawable.dispatched);
                            deliveredImg.setImageResource(R.drawable.delivered);
                            confirmedText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                            bakingText.setTextColor(ColorCompat.getColor(this, R.color.dom_green));
                            dispatchedText.setTextColor(ColorCompat.getColor(this, R.color.dom_green));
                            deliveredText.setTextColor(ColorCompat.getColor(this, R.color.dom_green));

                            MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Confirmation");
                            break;
                        case "2":
                            confirmedImg.setImageResource(R.drawable.confirmed_active);
                            confirmedView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                            bakingImg.setImageResource(R.drawable.being_baked_active);
                            bakingView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                            bakingLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                            dispatchedLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.dom_green));
                            dispatchedView.setBackgroundColor(ColorCompat.getColor(this, R.color.dom_green));
                            deliveredLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.dom_green));
                            dispatchedImg.setImageResource(R.drawable.dispatched);
                            deliveredImg.setImageResource(R.drawable.delivered);
                            confirmedText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                            bakingText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                            dispatchedText.setTextColor(ColorCompat.getColor(this, R.color.dom_green));
                            deliveredText.setTextColor(ColorCompat.getColor(this, R.color.dom_green));

                            MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "in oven");
                            break;
                        case "4":
                            confirmedImg.setImageResource(R.drawable.confirmed_active);
                            confirmedView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                            bakingImg.setImageResource(R.drawable.being_baked_active);
                            bakingView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                            bakingLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                            dispatchedImg.setImageResource(R.drawable.dispatched_active);
                            dispatchedView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                            dispatchedLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                            deliveredLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.dom_green));
                            deliveredImg.setImageResource(R.drawable.delivered);
                            confirmedText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                            bakingText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                            dispatchedText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                            deliveredText.setTextColor(ColorCompat.getColor(this, R.color.dom_green));

                            MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Dispatched");
                            break;
                        // At stage "9" a pickup order keeps the delivered icon inactive, since
                        // that step is hidden for pickups.
                        case "9": // delivered
                            if (response.orderSummary.deliveryType.equals("D")
                                    || response.orderSummary.deliveryType.equals("IRCTC")) { // DELIVERY / IRCTC
                                confirmedImg.setImageResource(R.drawable.confirmed_active);
                                confirmedView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                bakingImg.setImageResource(R.drawable.being_baked_active);
                                bakingView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                bakingLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                dispatchedImg.setImageResource(R.drawable.dispatched_active);
                                dispatchedView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                dispatchedLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                deliveredImg.setImageResource(R.drawable.delivered_active);
                                deliveredLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));

                                confirmedText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                                bakingText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                                dispatchedText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                                deliveredText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));

                                MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Delivered");
                            } else if (response.orderSummary.deliveryType.equals("P")
                                    || response.orderSummary.deliveryType.equals("DINEIN")) { // PICKUP
                                confirmedImg.setImageResource(R.drawable.confirmed_active);
                                confirmedView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                bakingImg.setImageResource(R.drawable.being_baked_active);
                                bakingView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                bakingLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                dispatchedImg.setImageResource(R.drawable.dispatched_active);
                                dispatchedView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                dispatchedLeftView.setBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
                                deliveredImg.setImageResource(R.drawable.delivered);
                                confirmedText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                                bakingText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                                dispatchedText.setTextColor(ColorCompat.getColor(this, R.color.dom_color_blue));
                                deliveredText.setTextColor(ColorCompat.getColor(this, R.color.dom_green));

                                MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Order Pickup up");
                            }
                            break;
                    }
                }
            } else {
                // last order
                txtViewMore.setText("View All Orders");
                widgetTitle.setText("Easy Order");
                trackOrderLayout.setVisibility(View.GONE);
                easyOrderLayout.setVisibility(View.VISIBLE);


                // Without an order summary there is nothing to show, so the card is dropped.
                if (response.orderSummary != null) {

                    final OrderResponse order = response.orderSummary;

                    // A failed order removes the card, but the reorder setup below still runs on
                    // the detached view.
                    if (order.orderStatus) {
                        orderId.setFormattedText(getResources().getString(R.string.order_no),
                                new String[]{order.store.orderId});
                        orderDate.setFormattedText(getResources().getString(R.string.for_this_order),
                                new String[]{DateUtil.formatOrderDate(order.orderTimeStamp)});
                        orderPrice.setFormattedText(getResources().getString(R.string.you_paid),
                                new String[]{getResources().getString(R.string.rupees), "" + order.netPrice});
                        setAsFav.setVisibility(View.GONE);
                        failureText.setVisibility(View.GONE);
                        orderId.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.removeView(trackOrderView);
                    }

                    final BaseConfigResponse config = Util.getBaseConfig(HomeActivity.this);

                    // The plain reorder action is always hidden in favour of the
                    // favourite/one-click button.
                    reorder.setVisibility(View.GONE);
                    reorder_favorite.setVisibility(View.VISIBLE);
                    reorderTxt.setVisibility(View.VISIBLE);

                    // If there is no config or the flag is off, the button shows no icon and a
                    // plain next-step hint.
                    if (null != config && config.showOneClickReorderTimer) {
                            // Falls back to "en" when no language has been saved.
                            String lang = PreferenceHelper.getString(this, "selected_language_code", "en");

                            // Only the code "en" gets the English icon. Every other language code
                            // gets the Hindi variant.
                            if (lang.equals("en")) {
                                reorder_favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oneclick, 0, 0, 0);
                            } else {
                                reorder_favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oneclick_hindi, 0, 0,0);
                            }
                            reorderTxt.setText(getResources().getString(R.string.reorder_below_text));
                            reorder_favorite.setTypeface(null, Typeface.BOLD);

                    } else {
                               reorder_favorite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                               reorderTxt.setText(getResources().getString(R.string.view_cart_on_next_step));
                    }

                    // Each render of the last-order card overwrites the stored reorder id with
                    // this order's id.
                    PreferenceHelper.putString(HomeActivity.this, "reorderId", order.id);

                    final TextView itemsFinal = items;
                    reorder_favorite.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                        // config is the value read at bind time. When it is null, reorder runs
                        // with the one-click timer off.
                        if (config!=null) {
                            showCartForReorder(order.id, config.showOneClickReorderTimer);

                        }
                        else {
                            showCartForReorder(order.id, false);
                        }

                                // The label is read from the items text at click time, not at bind
                                // time.
                                JFlEvents.getInstance().newEvent().setLabel(itemsFinal.getText().toString()).setAction("Reorder").send();
                                MoengageUtils.trackReorder(order.orderId, order.store.id, order.store.city, order.store.city_region, order.store.name, "Home Screen");
                    }
                    });

                    // A total above 1 uses the plural string, and 0 or 1 uses the singular one.
                    // For example, a total of 3 gives "items" and a total of 1 gives "item".
                    if (getTotalQuantity(order.items) > 1) {
                        itemCount.setFormattedText(getResources().getString(R.string.items),
                                new String[]{"" + getTotalQuantity(order.items)});
                    } else {
                        itemCount.setFormattedText(getResources().getString(R.string.item),
                                new String[]{"" + getTotalQuantity(order.items)});
                    }
                    items.setText(Util.getItemsSummary(this,order.items));
                } else {
                    contentLayout.removeView(trackOrderView);
                }
            }

            // This listener is attached in both modes, including when the last-order card was
            // removed above.
            final TextView itemsFinal = items;
            txtViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // orderType and response are captured when the card is bound, not when it is
                    // clicked. Only delivery type "D" opens OrderStatusActivity; IRCTC and all
                    // pickup kinds open TrackOrderActivity.
                    if (orderType == 1) {
                        // Set before starting the next screen so that screen sees Home as its
                        // origin.
                        MyApplication.getInstance().previousScreenName = "Home Screen";
                        if (response.orderSummary.deliveryType.equals("D"))
                            startActivity(new Intent(HomeActivity.this, OrderStatusActivity.class).
                                    putExtra("order_status_response", response));
                        else {
                            startActivity(new Intent(HomeActivity.this, TrackOrderActivity.class).
                                    putExtra("track_order_response", response));
                        }
                    } else {
                        JFlEvents.getInstance().newEvent().setLabel(itemsFinal.getText().toString()).setAction("View All Orders").send();

                        MyApplication.getInstance().previousScreenName = "Home Screen";
                        startActivity(Util.getMyOrdersIntent().putExtra("open_from_home", true));
                    }
                }
            });
        }
    }

    /**
     * Location fetch is restarted only when arriving from splash or one of the login/OTP screens,
     * compared ignoring case, and only if delivery mode is saved as on. A null previous screen
     * name skips it. The three observers are registered on every call.
     */
    public final void refreshOnResume() {

        // "Splash" + " Screen" concatenates to "Splash Screen".
        if (MyApplication.getInstance().previousScreenName != null && (MyApplication.getInstance().previousScreenName.equalsIgnoreCase("Splash" +
                " Screen") || MyApplication.getInstance()
                .previousScreenName.equalsIgnoreCase("Enter OTP Screen") || MyApplication.getInstance().previousScreenName.equalsIgnoreCase
                ("Login Screen") || MyApplication.getInstance().previousScreenName.equalsIgnoreCase("Social Login Screen") ||
                MyApplication.getInstance().previousScreenName.equalsIgnoreCase("Login With Password Screen"))) {
            if (PreferenceHelper.getBoolean(HomeActivity.this, "pref_is_delivery", false)) {
                startLocationFetch();
            }
        }

        observeIpLocationFetch();
        observeCartCount();
        observeOrderTotal();
    }

    /**
     * Guarded by a process-wide static flag, so only the first call in an app session subscribes
     * to location status.
     */
    public void startLocationFetch() {

        // location is fetched only once per app session
        if (MyApplication.isLocationFetchStarted) {
            return;
        }
        applyLocationTooltipTimeout();
        // The flag is set before observing, so any repeat call returns early even while the first
        // fetch is still running.
        MyApplication.isLocationFetchStarted = true;

        // The observer is bound to this activity's lifecycle and is removed when the activity is
        // destroyed.
        MyApplication.getInstance().getLocationFetchStatus().observe(HomeActivity.this, status -> handleLocationStatus(status));
    }

}
