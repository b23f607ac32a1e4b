package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.AdvanceOrderDateTimeAdapter;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.interfaces.PickerItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.GenericOffersMoodel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.repository.PickUpLocationListRepository;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.ViewAnimationUtils;
import com.Bralenor.utils.extension.ViewExtensions;
import com.Bralenor.utils.AppPreferences;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.MyProfileViewModel;
import com.Bralenor.viewModel.PaymentViewModel;
import com.dominos.bd.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;

public class CartActivity extends BaseActivity implements
        CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener,AddressActionListener
        , Animator.AnimatorListener {

    static final String LOG_TAG;
    private CartItemListAdapter cartItemAdapter;
    private ArrayList<ServerCartItem.Product> products;
    private GenericOffersMoodel.MileStoneOfferDetail mileStoneOfferDetail;
    ArrayList<String> productCrustNames;
    public ArrayList<String> selectedIds = new ArrayList<>(),
            deliveryInstructionOptions = new ArrayList<>();
    public String tipAmount = "0";
    private boolean editMode = false;

    private boolean isAdvanceOrder = false;
    private boolean isAdvanceExpanded = false;
    private boolean isDateOnlySelection = false;
    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes, timeSlots;
    @BindView
    ConstraintLayout mAdvanceContainerView,mAdvanceRootView;

    @BindView
    RecyclerView rvDate,rvTime;
    private AdvanceOrderDateTimeAdapter dateTimeAdapter;
    @BindView
    TextView tvDate, tvTime,tvSelectedDateTime,tvOnlyCash;
    private AdvanceOrderDateTimeAdapter advanceOrderDateTimeAdapter;
    @BindView
    ImageView ivAdvanceHeader, ivAdvanceTime,ivAsap;
    private boolean advanceOrderOpen;
    private MyAddress address;
    @BindView
    View layoutNewCartAddressPayment;
    private PaymentViewModel cartViewModel;
    private MyProfileViewModel profileViewModel;
    private boolean refreshCart;
    private BaseConfigResponse baseConfig;
    private String selectedAdvanceStoreId = "";
    /**
     * Sent as custom dimension cd183 with the time-selection event.
     */
    private int selectedTipIndex2 = 0;

    /**
     * Rebuilds both picker lists on every call, preselects and scrolls to the stored day and time,
     * then expands the panel. Any exception is logged and the panel is left as it was at that
     * point.
     */
    private void updateAdvanceOrderViews(boolean isStoreOffline) {
      try {
          if (isAdvanceOrder) {
              // Only a day after the first entry can show the cash-only notice, and only when the
              // base config disallows other payments for advance orders. With no base config the
              // notice stays hidden.
              if(findAdvanceDayIndex() > 0) {
                  if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                      tvOnlyCash.setVisibility(View.VISIBLE);
                      isAdvanceExpanded = true;
                  } else {
                      isAdvanceExpanded = false;
                      tvOnlyCash.setVisibility(View.GONE);
                  }
              }else {
                  isAdvanceExpanded = false;
                  tvOnlyCash.setVisibility(View.GONE);
              }
          }else{
              // Leaving advance mode clears every day selection, so a later opening starts from
              // findAdvanceDayIndex again.
              if(advanceOrderTimes.size()>0) {
                  for (int i = 0; i < advanceOrderTimes.size(); i++) {
                      advanceOrderTimes.get(i).isSelected = false;
                  }
              }
          }
          if (isStoreOffline) {
              findViewById(R.id.store_close_ll).setVisibility(View.VISIBLE);
          }else{
              findViewById(R.id.store_close_ll).setVisibility(View.GONE);
          }
        LinearLayoutManager daylayoutManager =
                new LinearLayoutManager(CartActivity.this, LinearLayoutManager.VERTICAL, false);
        rvDate.setLayoutManager(daylayoutManager);
        dateTimeAdapter = new AdvanceOrderDateTimeAdapter(CartActivity.this, advanceOrderTimes, new PickerItemListener() {
            @Override
            public void onItemSelected(int position) {
                try {
                    AnalyticsUtil.trackEvent(CartActivity.this, "advanceOrder", "Advance Order", "Date Selection", advanceOrderTimes.get(position).day, "Cart Screen",null,"Cart Screen",MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().newEvent().setCategory("Advance Order").setAction("Date Selection").setLabel(advanceOrderTimes.get(position).day).setScreenName("Cart Screen")
                            .send("advanceOrder");
                } catch (Exception ex) {
                    DominosLog.log(LOG_TAG, ex.getMessage());
                }
                // Timestamps are in seconds and the long literal keeps the multiplication in long.
                // For example, 1,700,000,000 s becomes 1,700,000,000,000 ms. If getTimeSlots
                // returns null, the previous slots stay in the list.
                if (isDateOnlySelection) {
                    populateTimeSlots(position);
                } else if (DateUtil.getTimeSlots(advanceOrderTimes.get(position).startTime * 1000l, advanceOrderTimes.get(position).endTime * 1000l) != null) {
                    timeSlots.clear();
                    timeSlots.addAll(DateUtil.getTimeSlots(advanceOrderTimes.get(position).startTime * 1000l, advanceOrderTimes.get(position).endTime * 1000l));
                }

                // Single selection, so only the tapped day stays marked. The loop at 230 does the
                // same for time slots.
                for (int i = 0; i < advanceOrderTimes.size(); i++) {
                    advanceOrderTimes.get(i).isSelected = i == position;
                }
                // The first entry labelled "today" never gets the cash-only notice. This re-reads
                // the base config into a local variable that shadows the field.
                if (advanceOrderTimes.get(position).day.toLowerCase().equalsIgnoreCase("today") && position <= 0) {
                    isAdvanceExpanded = false;
                    tvOnlyCash.setVisibility(View.GONE);
                }else {
                    // Read fresh on every tap rather than from the field set in loadBaseConfig.
                    BaseConfigResponse baseConfig = Util.getBaseConfig(CartActivity.this);
                    if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                        tvOnlyCash.setVisibility(View.VISIBLE);
                        isAdvanceExpanded = true;
                    } else {
                        isAdvanceExpanded = false;
                        tvOnlyCash.setVisibility(View.GONE);
                    }
                }
                // Both lists are refreshed because a tap changes the day marks and may replace the
                // time slots.
                if(rvTime.getAdapter()!=null && (AdvanceOrderDateTimeAdapter)rvTime.getAdapter() != null) {
                    ((AdvanceOrderDateTimeAdapter) rvTime.getAdapter()).notifyDataSetChanged();
                }
                if(rvDate.getAdapter()!=null && (AdvanceOrderDateTimeAdapter)rvDate.getAdapter()!=null) {
                    ((AdvanceOrderDateTimeAdapter) rvDate.getAdapter()).notifyDataSetChanged();
                }
            }
        });
        // scroll to startday i.e today/tomorrow/dayAfterTomorrow
        if (advanceOrderTimes.size() > 0) {

            for (int i = 0; i < advanceOrderTimes.size(); i++) {
                advanceOrderTimes.get(i).isSelected = false;
            }
            advanceOrderTimes.get(findAdvanceDayIndex()).isSelected = true;
            rvDate.setAdapter(dateTimeAdapter);
            // Visible rows minus one, so rows 0–4 visible gives 4. Scrolling that far past the
            // target pulls the chosen day onto the screen.
            int offset = (((LinearLayoutManager) rvDate.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) rvDate.getLayoutManager()).findFirstVisibleItemPosition());
            rvDate.scrollToPosition(offset + findAdvanceDayIndex());
            // The 500 ms delay lets the first layout finish so the visible range is real. With 10
            // days, offset 4 and index 2, the check 2 > 6 fails, so it scrolls to 5. Near the end
            // of the list it scrolls straight to the index instead.
            rvDate.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int offset = (((LinearLayoutManager) rvDate.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) rvDate.getLayoutManager()).findFirstVisibleItemPosition());
                    if (findAdvanceDayIndex() > (advanceOrderTimes.size() - offset))
                        rvDate.smoothScrollToPosition(findAdvanceDayIndex());
                    else
                        rvDate.smoothScrollToPosition(offset - 1 + findAdvanceDayIndex());


                }
            }, 500);
        }


        LinearLayoutManager timelayoutManager =
                new LinearLayoutManager(CartActivity.this, LinearLayoutManager.VERTICAL, false);
        rvTime.setLayoutManager(timelayoutManager);
        advanceOrderDateTimeAdapter = new
                AdvanceOrderDateTimeAdapter(CartActivity.this, timeSlots, new PickerItemListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onItemSelected(int position) {
                        // Negative positions are ignored, so nothing changes for them.
                        if (position > -1 ) {
                            // If no day is marked selected, selectedDate keeps its earlier value.
                            for (AdvanceOrderTime.Data data : advanceOrderTimes) {
                               if(data.isSelected)
                               {
                                   selectedDate = data.day;
                                   break;
                               }
                            }
                            selectedTime = timeSlots.get(position).day;
                            tvDate.setText(selectedDate);
                            tvTime.setText(selectedTime);

                            // In delivery mode a slot can belong to another store. The stored
                            // store is switched only when both ids are non-empty and differ,
                            // ignoring case. The old id is kept as the previous store, and the
                            // cart is reloaded below.
                            if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                try {

                                    selectedAdvanceStoreId = timeSlots.get(position).storeResponse.id;
                                    setOfflineStoreHandling(timeSlots.get(position).storeResponse.handleStoreOffline);
                                    String prevStoreId = AppPreferences.getInstance().getString("pref_store_id", "");
                                    if (StringUtils.areNotEmpty(prevStoreId, selectedAdvanceStoreId) && !prevStoreId.equalsIgnoreCase(selectedAdvanceStoreId)) {
                                        AppPreferences.getInstance().putString("pref_previous_store_id", PrefsUtil.getString(CartActivity.this, "pref_store_id", ""));
                                        AppPreferences.getInstance().putString("pref_store_id", selectedAdvanceStoreId);
                                        new PickUpLocationListRepository().loadStoreDetails(selectedAdvanceStoreId);
                                        refreshCart = true;
                                    }
                                } catch (Exception ex) {
                                    DominosLog.log(LOG_TAG, ex.getMessage());
                                }
                            }

                            tvSelectedDateTime.setText(Util.getDisplayDay(CartActivity.this, selectedDate)+" "+ selectedTime);
                            try {
                                AnalyticsEventBuilder.create("advanceOrder").category("Advance Order").action("Time Selection").label(timeSlots.get(position).day).screenName("Cart Screen").customDimension("cd185", getOrderMode()).customDimension("cd183", String.valueOf(selectedTipIndex2)).send();
                                JFlEvents.getInstance().newEvent().setCategory("Advance Order").setAction("Time Selection").setLabel(timeSlots.get(position).day).setScreenName("Cart Screen")
                                        .send("advanceOrder");
                            }catch(Exception ex){
                                DominosLog.log(LOG_TAG, ex.getMessage());
                            }
                            for (int i = 0; i < timeSlots.size(); i++) {
                                timeSlots.get(i).isSelected = i == position;
                            }
                            // Marks the order as advance and swaps the check icons from ASAP to
                            // the chosen time.
                            ivAdvanceHeader.setRotation(180);
                            isAdvanceOrder = true;
                            ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                            ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_green);
                            // The selection is reset only after the collapse animation ends, not
                            // right away.
                            ViewAnimationUtils.collapse(mAdvanceContainerView, mAdvanceRootView, new ViewAnimationUtils.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {

                                    resetDateTimeSelection();
                                }
                            });
                            // refreshCart is set only when the store changed above.
                            if (refreshCart) {
                                reloadCartItems(1, null, false, false);
                            }
                        }
                    }
                });
        // A time is preselected only after one has been picked before. On the first opening every
        // slot stays unselected and the list is not scrolled.
        if (timeSlots.size() > 0) {

            for (int i = 0; i < timeSlots.size(); i++) {
                timeSlots.get(i).isSelected = false;
            }
            if(!StringUtils.isEmpty(selectedTime))
              timeSlots.get(findAdvanceTimeIndex()).isSelected = true;
            rvTime.setAdapter(advanceOrderDateTimeAdapter);
            rvTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int offset = (((LinearLayoutManager) rvTime.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) rvTime.getLayoutManager()).findFirstVisibleItemPosition());
                    if(!StringUtils.isEmpty(selectedTime)){
                    if (findAdvanceTimeIndex() > (timeSlots.size() - offset))
                        rvTime.smoothScrollToPosition(findAdvanceTimeIndex());
                    else
                        rvTime.smoothScrollToPosition(offset - 1 + findAdvanceTimeIndex());
                    }
                }
            }, 500);
        }
        // Runs even when both lists are empty.
        ViewAnimationUtils.expand(mAdvanceContainerView, mAdvanceRootView);
         } catch (Exception ex) {
             DominosLog.log(LOG_TAG, ex.getMessage());
         }
    }

    String selectedDate,selectedTime,advanceOrderLabel;

    boolean isContactlessSelected = false;
    String customerId;
/**
 * Builds the request body with one entry per product. promoPerQty is added only when it is
 * non-empty, and addProductToOrder fills in the rest of each entry. On an exception the object
 * built so far is returned.
 */
private JsonObject buildOrderJson(ArrayList<ServerCartItem.Product> itemList) {

    JsonObject orderDic = new JsonObject();
    JsonArray itemList1 = new JsonArray();


    try {

        for (ServerCartItem.Product product : itemList) {
            JsonObject jObj = new JsonObject();
            jObj.addProperty("quantity", product.quantity);
            if (product.promoPerQty != null && product.promoPerQty.size() > 0) {
                jObj.add("promoPerQty", Util.getGson().toJsonTree(product.promoPerQty));
            }
            addProductToOrder(jObj, product, itemList1);

        }
         orderDic.add("items", itemList1);
          // Always added, also for non-advance orders, with whatever getAdvanceOrderTime returns.
          orderDic.addProperty("orderDateTimeInSec", getAdvanceOrderTime());
        // Sends an empty string when no loyalty card code is stored.
        orderDic.addProperty("loyaltyCardCode", PrefsUtil.getString(CartActivity.this, "pref_loyality_card_code", ""));
        Util.addOrderParams(CartActivity.this, orderDic);

      }catch(Exception ex){
        DominosLog.log(LOG_TAG, ex.getMessage());
    }
    return orderDic;
}
    private void loadBaseConfig() {
        baseConfig =Util.getBaseConfig(CartActivity.this);
    }

    // sets the quantity of every unavailable item to zero and updates the cart
    private void removeDisabledItems() {
        ArrayList<ServerCartItem.Product> disabledItems = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            if (!products.get(i).enabled) {
                // For a groupable entry, each member of groupableList is zeroed instead of the
                // entry itself. Quantities are strings, so zero is "0".
                if (products.get(i).groupable) {
                    for (int j = 0; j < products.get(i).groupableList.size(); j++) {
                        ServerCartItem.Product product = products.get(i).groupableList.get(j);
                        product.quantity = "0";
                        disabledItems.add(product);
                    }
                } else {
                    ServerCartItem.Product product = products.get(i);
                    product.quantity = "0";
                    disabledItems.add(product);
                }
            }
        }
        // Called even when nothing was disabled, in which case it receives an empty list.
        reloadCartItems(3, disabledItems, false, true);
    }

    private void resetCartView() {
        showAddressPayment();
        layoutNewCartAddressPayment.setVisibility(View.VISIBLE);
    }

    private void observePaymentOptions() {
        // A null address counts as not ready. Otherwise readiness depends on
        // ViewExtensions.isValid.
        boolean addrReady = false;

        if(address != null){
            addrReady = ViewExtensions.isValid(address);
        }
    cartViewModel.getLastPaymentOption(addrReady).observe(CartActivity.this, lastSelectedPayment -> onPaymentOptionLoaded(lastSelectedPayment));
    }

    /**
     * The dialog is dismissed first in every case. When terms are present they win over an error
     * status. A null response only dismisses the dialog.
     */
    private void handleTncResponse(LoadingDialog loadingDialog, BaseResponseModel response) {
        try {
            loadingDialog.dismiss();
            if (response != null) {
                if (response.tnc != null && response.tnc.size() > 0) {
                    showTermsAndConditions(response.tnc);
                } else if ("error".equalsIgnoreCase(response.status)) {
                    Util.showErrorMessage(this, response.displayMsg, response.header);
                }
            }
        } catch (Exception ex) {
            DominosLog.log(LOG_TAG, ex.getMessage());
        }
    }
}
