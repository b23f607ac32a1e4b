package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.PaymentViewModel;
import com.Bralenor.viewModel.StoreDataViewModel;
import com.dominos.bd.R;
import java.util.ArrayList;

/**
 * Cart screen. It also receives cart item, address, checkbox and animation callbacks.
 */
public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener,
        CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {

    /**
     * Tag for DominosLog messages from this screen.
     */
    static final String TAG = CartActivity.class.getSimpleName();
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_data_desc)
    TextView tvDataDesc;
    @BindView(R.id.iv_no_data_icon)
    ImageView ivNoDataIcon;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    /**
     * Cart lines shown on this screen. selectedTipIndex indexes into this list for the remove
     * dialog.
     */
    private ArrayList<ServerCartItem.Product> products;
    private int selectedTipIndex;
    private StoreDataViewModel storeDataViewModel;
    private boolean isCouponApplied = false;
    private String couponCode2 = "";
    private PaymentViewModel cartViewModel;
    private boolean deliveryInstructionsTracked = false;

    /**
     * Handles the answer from the remove-item dialog for products.get(selectedTipIndex), so that
     * index must still point at the line the dialog was opened for. Every exception is caught and
     * logged here, so none reaches the caller.
     */
    private void onRemoveDialogClick(int clickState) {
        try {
            // -1 is the dialog's "No" answer; any other answer removes the item
            if (clickState != -1) {
                // Any exception in this block is logged and ends the removal at that point. Steps
                // not yet run, including the reload, are skipped.
                try {
                    // Groupable products are removed child by child from groupableList. Other
                    // products are removed as a single line.
                    if (products.get(selectedTipIndex).groupable) {
                        if (products.get(selectedTipIndex).groupableList != null && products.get(selectedTipIndex).groupableList.size() > 0) {
                            for (int i = 0; i < products.get(selectedTipIndex).groupableList.size(); i++) {
                                // Enabled children get a Delete event (EDVO) or a Remove Item Pop
                                // Up event. Disabled children are logged as Item Not Available.
                                if (products.get(selectedTipIndex).enabled) {
                                    if (products.get(selectedTipIndex).isEDVOApplied) {
                                        AnalyticsUtil.trackEvent(CartActivity.this, "cartScreen", "Cart Screen", "Delete", "EDVO", "Cart Screen", products.get(selectedTipIndex).groupableList.get(i).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCategory("Cart Screen")
                                                .setAction("Delete")
                                                .setLabel("EDVO")
                                                .setEventValue(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setScreenName("Cart Screen")
                                                .sendEvent("cartScreen");
                                    } else {
                                        AnalyticsUtil.trackEvent(CartActivity.this, "cartScreen", "Cart Screen", "Remove Item Pop Up", "Yes", "Cart Screen", products.get(selectedTipIndex).groupableList.get(i).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCategory("Cart Screen")
                                                .setAction("Remove Item Pop Up")
                                                .setLabel("Yes")
                                                .setEventValue(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setScreenName("Cart Screen")
                                                .sendEvent("cartScreen");
                                    }
                                } else {
                                    AnalyticsUtil.trackEvent(CartActivity.this, "cartScreen", "Cart Screen", "Item Not Available", "Delete", "Cart Screen", products.get(selectedTipIndex).groupableList.get(i).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                                    JFlEvents.getInstance().getGeneralEvents()
                                            .setCategory("Cart Screen")
                                            .setAction("Item Not Available")
                                            .setLabel("Delete")
                                            .setEventValue(isCouponApplied + "")
                                            .setScreenName("Cart Screen")
                                            .sendEvent("cartScreen");
                                }
                                if (products.get(selectedTipIndex).isEDVOApplied) {
                                    String toppings = getToppingNames(products.get(selectedTipIndex).groupableList.get(i));
                                    // Size and crust names are sent only when both are present.
                                    // Otherwise both go as null and setSize is left out.
                                    if (products.get(selectedTipIndex).groupableList.get(i).size != null && products.get(selectedTipIndex).groupableList.get(i).crust != null) {
                                        // EDVO items are reported under the fixed category "EDV".
                                        // The position argument is selectedTipIndex, which is the
                                        // same for every child of the group.
                                        AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).product.name, "EDV", selectedTipIndex + "", "Dominos", products.get(selectedTipIndex).groupableList.get(i).size.name, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).groupableList.get(i).quantity + "", products.get(selectedTipIndex).groupableList.get(i).crust.name, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                                        // The cart id falls back to "" when none has been stored.
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                                .setQuantity(products.get(selectedTipIndex).groupableList.get(i).quantity + "")
                                                .setPrice(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "")
                                                .setToppings(toppings)
                                                .setUpsell(Boolean.FALSE)
                                                .setCrossSell(Boolean.FALSE)
                                                .setScreenName("Cart Screen")
                                                .setProductId(products.get(selectedTipIndex).groupableList.get(i).product.id)
                                                .setSize(products.get(selectedTipIndex).groupableList.get(i).size.name)
                                                .setProductName(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setSection("Cart")
                                                .sendEvent("Remove Item From Cart");
                                    } else {
                                        AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).product.name, "EDV", selectedTipIndex + "", "Dominos", null, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).groupableList.get(i).quantity + "", null, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                                .setQuantity(products.get(selectedTipIndex).groupableList.get(i).quantity + "")
                                                .setPrice(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "")
                                                .setToppings(toppings)
                                                .setUpsell(Boolean.FALSE)
                                                .setCrossSell(Boolean.FALSE)
                                                .setScreenName("Cart Screen")
                                                .setProductId(products.get(selectedTipIndex).groupableList.get(i).product.id)
                                                .setProductName(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setSection("Cart")
                                                .sendEvent("Remove Item From Cart");
                                    }

                                } else {
                                    String category;
                                    // Only "NON_VEG" maps to "Non Veg Pizza"; every other foodType
                                    // is reported as "Veg Pizza".
                                    if (products.get(selectedTipIndex).groupableList.get(i).product.foodType.equals("NON_VEG")) {
                                        category = "Non Veg Pizza";
                                    } else {
                                        category = "Veg Pizza";
                                    }
                                    String toppings = getToppingNames(products.get(selectedTipIndex).groupableList.get(i));
                                    // This uses the same both-or-neither rule for size and crust
                                    // as the EDVO branch, but with the Veg/Non Veg category.
                                    if (products.get(selectedTipIndex).groupableList.get(i).size != null && products.get(selectedTipIndex).groupableList.get(i).crust != null) {
                                        AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).product.name, category, selectedTipIndex + "", "Dominos", products.get(selectedTipIndex).groupableList.get(i).size.name, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).groupableList.get(i).quantity + "", products.get(selectedTipIndex).groupableList.get(i).crust.name, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                                .setQuantity(products.get(selectedTipIndex).groupableList.get(i).quantity + "")
                                                .setPrice(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "")
                                                .setToppings(toppings)
                                                .setUpsell(Boolean.FALSE)
                                                .setCrossSell(Boolean.FALSE)
                                                .setScreenName("Cart Screen")
                                                .setProductId(products.get(selectedTipIndex).groupableList.get(i).product.id)
                                                .setSize(products.get(selectedTipIndex).groupableList.get(i).size.name)
                                                .setProductName(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setSection("Cart")
                                                .sendEvent("Remove Item From Cart");
                                    } else {
                                        AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).product.name, category, selectedTipIndex + "", "Dominos", null, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).groupableList.get(i).quantity + "", null, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                                .setQuantity(products.get(selectedTipIndex).groupableList.get(i).quantity + "")
                                                .setPrice(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "")
                                                .setToppings(toppings)
                                                .setUpsell(Boolean.FALSE)
                                                .setCrossSell(Boolean.FALSE)
                                                .setScreenName("Cart Screen")
                                                .setProductId(products.get(selectedTipIndex).groupableList.get(i).product.id)
                                                .setProductName(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setSection("Cart")
                                                .sendEvent("Remove Item From Cart");
                                    }
                                }
                                // Each child is zeroed only after the events above have read its
                                // quantity, so those events report the count before removal. The
                                // events below run afterwards and report "0".
                                products.get(selectedTipIndex).groupableList.get(i).quantity = "0";


                                // This is reported with quantity 0 and the child's discounted
                                // price.
                                AnalyticsUtil.trackCartEvent(CartActivity.this, "remove_from_cart", products.get(selectedTipIndex).groupableList.get(i).product.foodType, products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).productType, 0, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "");

                                // A failure in this event is logged here, so the remaining
                                // children and the reload still run.
                                try {
                                    AnalyticsEventBuilder.create("Remove From Cart")
                                            .withDefaults()
                                            .put("Item ID", couponCode2)
                                            .put("Product Name", products.get(selectedTipIndex).groupableList.get(i).product.name)
                                            .put("MRP", Float.valueOf(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount))
                                            .put("Source", "App")
                                            .put("Quantity", products.get(selectedTipIndex).groupableList.get(i).quantity)
                                            .put("EDV Offer", products.get(selectedTipIndex).isEDVOApplied)
                                            .put("Size", products.get(selectedTipIndex).groupableList.get(i).selectedSizeId)
                                            .put("Crust", products.get(selectedTipIndex).groupableList.get(i).selectedCrustId)
                                            .put("Veg Topping ID", Util.getVegToppingIds(products.get(selectedTipIndex).groupableList.get(i)))
                                            .put("Non Veg Topping ID", Util.getNonVegToppingIds(products.get(selectedTipIndex).groupableList.get(i)))
                                            .put("Veg Topping", Util.getVegToppings(products.get(selectedTipIndex).groupableList.get(i)))
                                            .put("Non Veg Topping", Util.getNonVegToppings(products.get(selectedTipIndex).groupableList.get(i)))
                                            .put("Product Image URL", Util.getImageUrl(products.get(selectedTipIndex).groupableList.get(i).product.imageUrl, CartActivity.this))
                                            .put("Entry Page", MyApplication.getInstance().entryPage)
                                            .setScreen("Cart Screen")
                                            .send();

                                } catch (Exception e) {
                                    DominosLog.log(TAG, e.getMessage());
                                }
                            }
                            // One reload carries the whole group, with every child now at quantity
                            // "0". A null or empty groupableList skips both the loop and this
                            // call, so nothing is removed and no event is sent.
                            reloadCartItems(3, products.get(selectedTipIndex).groupableList, false, false);
                        }
                    } else {
                        // The single product goes into a new one-item list so the same
                        // reloadCartItems call serves both branches, with the same request code 3
                        // as the grouped path.
                        ArrayList<ServerCartItem.Product> list = new ArrayList<>();
                        // Zeroing comes first, so every event in this branch reports quantity 0.
                        // For example, the parseInt below reads "0" and sends 0.
                        products.get(selectedTipIndex).quantity = "0";
                        list.add(products.get(selectedTipIndex));


                        // This event has its own try so a failure in it does not stop the reload
                        // below.
                        try {
                            AnalyticsEventBuilder.create("Remove From Cart")
                                    .withDefaults()
                                    .put("Item ID", couponCode2)
                                    .put("Product Name", products.get(selectedTipIndex).product.name)
                                    .put("MRP", Float.valueOf(products.get(selectedTipIndex).totalPriceAfterDiscount))
                                    .put("Source", "App")
                                    .put("Quantity", Integer.parseInt(products.get(selectedTipIndex).quantity))
                                    .put("EDV Offer", Boolean.FALSE)
                                    .put("Size", products.get(selectedTipIndex).selectedSizeId)
                                    .put("Crust", products.get(selectedTipIndex).selectedCrustId)
                                    .put("Veg Topping ID", Util.getVegToppingIds(products.get(selectedTipIndex)))
                                    .put("Non Veg Topping ID", Util.getNonVegToppingIds(products.get(selectedTipIndex)))
                                    .put("Veg Topping", Util.getVegToppings(products.get(selectedTipIndex)))
                                    .put("Non Veg Topping", Util.getNonVegToppings(products.get(selectedTipIndex)))
                                    .put("Product Image URL", Util.getImageUrl(products.get(selectedTipIndex).product.imageUrl, CartActivity.this))
                                    .put("Entry Page", MyApplication.getInstance().entryPage)
                                    .setScreen("Cart Screen")
                                    .send();
                        } catch (Exception e) {
                            DominosLog.log(TAG, e.getMessage());
                        }

                        // The reload runs before the remove events below, so a failure in those
                        // events can no longer stop the removal.
                        reloadCartItems(3, list, false, false);

                        if (products.get(selectedTipIndex).enabled) {
                            AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Remove Item Pop Up", "Yes", "Cart Screen", products.get(selectedTipIndex).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                            JFlEvents.getInstance().getGeneralEvents()
                                    .setCategory("Cart Screen")
                                    .setAction("Remove Item Pop Up")
                                    .setLabel("Yes")
                                    .setEventValue(products.get(selectedTipIndex).product.name)
                                    .setScreenName("Cart Screen")
                                    .sendEvent("cartScreen");
                        } else {
                            AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Item Not Available", "Delete", "Cart Screen", products.get(selectedTipIndex).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                            JFlEvents.getInstance().getGeneralEvents()
                                    .setCategory("Cart Screen")
                                    .setAction("Item Not Available")
                                    .setLabel("Delete")
                                    .setEventValue(products.get(selectedTipIndex).product.name)
                                    .setScreenName("Cart Screen")
                                    .sendEvent("cartScreen");
                        }
                        String category;
                        // The constant-first equals sends a null foodType to "Veg Pizza" instead
                        // of throwing.
                        if ("NON_VEG".equals(products.get(selectedTipIndex).product.foodType)) {
                            category = "Non Veg Pizza";
                        } else {
                            category = "Veg Pizza";
                        }
                        String toppings = getToppingNames(products.get(selectedTipIndex));

                        if (products.get(selectedTipIndex).size != null && products.get(selectedTipIndex).crust != null) {
                            AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).product.id, products.get(selectedTipIndex).product.name, category, selectedTipIndex + "", "Dominos", products.get(selectedTipIndex).size.name, products.get(selectedTipIndex).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).quantity + "", products.get(selectedTipIndex).crust.name, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                            JFlEvents.getInstance().getGeneralEvents()
                                    .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                    .setQuantity(products.get(selectedTipIndex).quantity + "")
                                    .setPrice(products.get(selectedTipIndex).totalPriceAfterDiscount + "")
                                    .setToppings(toppings)
                                    .setUpsell(Boolean.FALSE)
                                    .setCrossSell(Boolean.FALSE)
                                    .setScreenName("Cart Screen")
                                    .setProductId(products.get(selectedTipIndex).product.id)
                                    .setSize(products.get(selectedTipIndex).size.name)
                                    .setProductName(products.get(selectedTipIndex).product.name)
                                    .setSection("Cart")
                                    .sendEvent("Remove Item From Cart");

                        } else {
                            AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).product.id, products.get(selectedTipIndex).product.name, category, selectedTipIndex + "", "Dominos", null, products.get(selectedTipIndex).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).quantity + "", null, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                            JFlEvents.getInstance().getGeneralEvents()
                                    .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                    .setQuantity(products.get(selectedTipIndex).quantity + "")
                                    .setPrice(products.get(selectedTipIndex).totalPriceAfterDiscount + "")
                                    .setToppings(toppings)
                                    .setUpsell(Boolean.FALSE)
                                    .setCrossSell(Boolean.FALSE)
                                    .setScreenName("Cart Screen")
                                    .setProductId(products.get(selectedTipIndex).product.id)
                                    .setProductName(products.get(selectedTipIndex).product.name)
                                    .setSection("Cart")
                                    .sendEvent("Remove Item From Cart");
                        }

                        // This is reported with quantity 0, because the product was zeroed before
                        // any event in this branch.
                        AnalyticsUtil.trackCartEvent(CartActivity.this, "remove_from_cart", products.get(selectedTipIndex).product.foodType, products.get(selectedTipIndex).product.id, products.get(selectedTipIndex).productType, 0, products.get(selectedTipIndex).totalPriceAfterDiscount + "");

                    }
                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }
            } else {
                // The No answer only sends analytics and leaves the cart untouched. An
                // out-of-range selectedTipIndex throws here and is caught by the outer handler.
                AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Remove Item Pop Up", "No", "Cart Screen", products.get(selectedTipIndex).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                JFlEvents.getInstance().getGeneralEvents()
                        .setCategory("Cart Screen")
                        .setAction("Remove Item Pop Up")
                        .setLabel("No")
                        .setEventValue(isCouponApplied + "")
                        .setScreenName("Cart Screen")
                        .sendEvent("cartScreen");
            }

        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }


    }

    /**
     * This fills only the empty-state texts and icon; showing or hiding those views is left to the
     * caller. It reads the bound views, so call it only after binding.
     */
    private void showEmptyCart() {
        tvNoData.setText(getResources().getString(R.string.text_empty_cart));
        tvDataDesc.setText(getResources().getString(R.string.text_please_add_some_item));
        tvAdd.setText(getResources().getString(R.string.text_explore_menu));
        ivNoDataIcon.setImageResource(R.drawable.react_assets_images_empty_cart);
    }
}
