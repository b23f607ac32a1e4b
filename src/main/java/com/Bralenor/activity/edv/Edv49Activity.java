/*
 * Shows a two-item deal screen: it loads a product list for the current store through a view
 * model, lets the user pick two items into a first and a second slot, and adds both to the cart
 * together. The server list is kept in menuItems, and applyFilters copies it, narrows it by crust
 * or no crust, merges saved customisations into it and sorts it before handing it to
 * EdvListAdapter. Picks go through addSelectedItem and the delete buttons through
 * removeSelectedItem, and both end in updateSelectionViews, which redraws the two slots and the
 * savings text from firstPizza and secondPizza. Filter and sort codes are saved in preferences and
 * read back when data arrives, and back navigation with both slots filled opens a dialog that
 * commits the pair to the cart and closes the screen.
 */
package com.Bralenor.activity.edv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.Controllers.GenericApiController;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.EdvListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.database.CartORM;
import com.Bralenor.database.CustomizedMenuItemORM;
import com.Bralenor.models.BaseToppingMapResponse;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.models.edv.EdvMixMatchList;
import com.Bralenor.utils.ActionLogger;
import com.Bralenor.utils.CartItemFactory;
import com.Bralenor.utils.ConfigUtils;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.EdvListViewModel;
import com.Bralenor.viewModel.ToppingMapViewModel;
import com.bumptech.glide.Glide;
import com.dominos.bd.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;

/**
 * Screen state lives in the two slot fields, the item-quantity map and the filter and sort codes;
 * the redraw methods read these fields rather than the views, so change the fields first and then
 * call updateSelectionViews or applyFilters.
 */
@SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables", "SetTextI18n", "NotifyDataSetChanged"})
public class Edv49Activity extends BaseActivity {

    private static final String logTag = Edv49Activity.class.getSimpleName();
    // Full list from the last successful load, in server order. applyFilters works on a shallow
    // copy, so the order here does not change, but the item objects are shared with the list
    // passed to the adapter and get toppings and flags written into them. It is null until data
    // arrives, and the filter button does nothing while it is null or empty.
    private ArrayList<MenuItemModel> menuItems;
    // Maps an item id to how many of the two slots hold that item: 1, or 2 when the same item was
    // picked twice. addSelectedItem creates it on the first pick, removeSelectedItem lowers or
    // drops entries, and clearSelections sets it back to null.
    public HashMap<String, Integer> itemQuantities;
    // The bound view fields are filled by ButterKnife.bind in onCreate and are null before that
    // call.
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView mEdvDataRecyclerView;
    @BindView(R.id.first_pizza_detail_layout)
    RelativeLayout mFirstPizzaDetailLayout;
    @BindView(R.id.trans_layout)
    View mTransLayout;
    @BindView(R.id.first_pizza_delete_button)
    ImageView mFirstPizzaDeleteButton;
    @BindView(R.id.first_pizza_title)
    TextView mFirstPizzaTitle;
    @BindView(R.id.first_pizza_price)
    TextView mFirstPizzaPrice;
    @BindView(R.id.first_pizza_image)
    ImageView mFirstPizzaImage;
    @BindView(R.id.second_pizza_detail_layout)
    RelativeLayout mSecondPizzaDetailLayout;
    @BindView(R.id.second_pizza_delete_button)
    ImageView mSecondPizzaDeleteButton;
    @BindView(R.id.second_pizza_title)
    TextView mSecondPizzaTitle;
    @BindView(R.id.second_pizza_price)
    TextView mSecondPizzaPrice;
    @BindView(R.id.second_pizza_image)
    ImageView mSecondPizzaImage;
    // Carries the savings message, which updateSelectionViews writes either as a spanned string or
    // through setFormattedText.
    @BindView(R.id.informative_text)
    CustomTextView mInformativeText;
    @BindView(R.id.second_pizza_text)
    TextView mSecondPizzaText;
    @BindView(R.id.first_pizza_text)
    TextView mFirstPizzaText;
    // Shown once the first slot is filled and hidden again when both slots are empty.
    @BindView(R.id.after_order_layout)
    LinearLayout mafterOrderLayout;
    // Placeholder for the second slot, shown only while no slot is filled.
    @BindView(R.id.sec_pizza_shimmer)
    LinearLayout mSecPizzaShimmer;
    @BindView(R.id.topBarLayout)
    RelativeLayout mTopBarLayout;
    @BindView(R.id.shimmerLayout)
    ShimmerFrameLayout mShimmerFrameLayout;
    @BindView(R.id.old_price_first)
    TextView mOldPriceFirst;
    @BindView(R.id.old_price_second)
    TextView mOldPriceSecond;
    @BindView(R.id.filter)
    TextView mFilter;
    @BindView(R.id.go_to_cart_btn)
    Button mGotoCartButton;
    // Filter and sort panel. While it is visible the bottom cart bar is hidden, and back or home
    // closes the panel before anything else happens.
    @BindView(R.id.filter_layout)
    RelativeLayout mFilterLayout;
    @BindView(R.id.filter_item_count)
    TextView mFilterItemCount;
    @BindView(R.id.pizzaType)
    RadioGroup mPizzaType;
    @BindView(R.id.all_filter)
    RadioButton mAllFilter;
    @BindView(R.id.pizza_filter)
    RadioButton mPizzaFilter;
    @BindView(R.id.sides_filter)
    RadioButton mSidesFilter;
    // Badge with the number of active choices, 1 or 2, set at the end of applyFilters.
    @BindView(R.id.filter_text_count)
    TextView mFilterTextCount;
    @BindView(R.id.high_to_low_discount)
    TextView mHighToLowDiscountSorting;
    @BindView(R.id.low_to_high_discount)
    TextView mLowToHighDiscountSorting;
    @BindView(R.id.high_to_low_price)
    TextView mHighToLowPriceSorting;
    @BindView(R.id.low_to_high_price)
    TextView mLowToHighPriceSorting;
    @BindView(R.id.apply_btn)
    TextView mApplyButton;
    // Item count of the list currently shown, rewritten after each rebuild of the list.
    @BindView(R.id.items_count_in_current_list)
    CustomTextView mItemsCountInCurrentList;
    @BindView(R.id.bottom_cart_layout)
    LinearLayout mBottomCartLayout;
    // Obtained in onCreate before loadEdvData runs; loadEdvData skips the request while it is
    // null.
    private EdvListViewModel edvListViewModel;
    // Created in onEdvDataLoaded and null before a successful load, so applyFilters, the sort
    // methods and removeSelectedItem depend on data having arrived.
    private EdvListAdapter adapter;
    // Field-by-field copy of the first picked item, not the list object itself; null when nothing
    // is picked. addSelectedItem fills this slot before the second, and removeSelectedItem moves
    // the second item up when this one is removed.
    public MenuItemModel firstPizza;
    public MenuItemModel secondPizza;
    String startPrice;
    // System time in milliseconds of the first pick, passed with the pair to CartORM.addEdvItems;
    // it is not reset when the second item moves up into the first slot.
    private long firstItemSelectedTime;
    // Size of the list last handed to the adapter, shown in the filter panel header when it opens.
    private int itemCount;
    // Codes stored in filterType and in the filter preference; filterType is -1 when no choice was
    // saved, and applyFilters keeps every item for both -1 and filterAll.
    private final int filterAll = 0;
    private final int filterPizza = 1;
    private final int filterSides = 2;
    // Codes stored in sortType and in the sort preference; sortType is -1 when no sort is chosen
    // and the list keeps its filtered order.
    private final int sortHighToLowDiscount = 0;
    private final int sortLowToHighDiscount = 1;
    private final int sortHighToLowPrice = 2;
    private final int sortLowToHighPrice = 3;
    // Starts at 0 but is overwritten from preferences in onEdvDataLoaded, with -1 as the default
    // there.
    private int filterType = 0;
    private int sortType = -1;
    // Label of the last radio choice, used in trackFilterEvent only when filterChanged is true.
    private String selectedFilterLabel;
    // True from the moment the confirmation dialog opens until its button is tapped; while it is
    // true, the back key and the toolbar home button do nothing.
    private boolean offerDialogShown = false;
    // Set by a radio change and cleared when the panel opens, so the filter label is logged only
    // if the filter was changed during the current opening of the panel.
    private boolean filterChanged = false;

    // Rebuilds the shown list from the full list using filterType and sortType, then updates the
    // badge. Runs after data loads and when Apply is tapped.
    private void applyFilters() {
        // Saved first so onEdvDataLoaded restores the same choices the next time the screen loads
        // data.
        PrefsUtil.putInt(this, "pref_edv_49_filter_pizza_type", filterType);
        PrefsUtil.putInt(this, "pref_edv_49_filter_sorting_type", sortType);
        // ArrayList.clone is shallow: the new list can be filtered and reordered without touching
        // menuItems, but the item objects are the same ones, so the topping merge below also
        // changes the items in menuItems.
        ArrayList<MenuItemModel> menuItemModelList = (ArrayList<MenuItemModel>) menuItems.clone();
        // Both -1 (no saved choice) and filterAll keep every item; the pizza code keeps items with
        // a crust, and any other code keeps items without one.
        if (filterType != filterAll && filterType != -1) {
            if (filterType == filterPizza) {
                menuItemModelList = moveCrustItemsFirst(menuItemModelList);
            } else {
                menuItemModelList = moveNonCrustItemsFirst(menuItemModelList);
            }
        }
        // Looks up the saved customised version of each item and copies its toppings and cheese
        // flag onto the list item. Because && binds tighter than ||, the copy happens when there
        // are added toppings, or replacement toppings, or extra cheese; a saved version with only
        // deleted toppings is not copied.
        for (MenuItemModel menuItemModel : menuItemModelList) {
            MenuItemModel obj = CustomizedMenuItemORM.getCustomizedItem(this, menuItemModel, true);
            if (obj.addToppings != null && obj.addToppings.size() > 0 || obj.replaceToppings != null && obj.replaceToppings.size() > 0 || obj.isExtraCheeseAdded) {
                menuItemModel.addToppings = obj.addToppings;
                menuItemModel.isExtraCheeseAdded = obj.isExtraCheeseAdded;
                menuItemModel.replaceToppings = obj.replaceToppings;
                menuItemModel.deleteToppings = obj.deleteToppings;
                // Marks the item as customised for the list; nothing here clears the flag for
                // items without saved changes.
                menuItemModel.isChecked = true;
            }
        }
        // The sort methods pass the list to the adapter and set the count themselves, so only the
        // unsorted case does it here. The high-to-low choices pass true, which reverses the
        // comparator's order.
        if (sortType != -1) {
            if (sortType == sortHighToLowDiscount)
                sortByDiscount(menuItemModelList, true);
            else if (sortType == sortLowToHighDiscount)
                sortByDiscount(menuItemModelList, false);
            else if (sortType == sortHighToLowPrice)
                sortByPrice(menuItemModelList, true);
            else
                sortByPrice(menuItemModelList, false);
        } else {
            adapter.updateList(menuItemModelList);
            itemCount = menuItemModelList.size();
            // The count goes through a formatted string resource here, while the sort methods
            // write it as plain text.
            mItemsCountInCurrentList.setFormattedText(getString(R.string.items), new String[]{itemCount + ""});
        }
        // Badge count: filterType 2 with sortType 0 shows 2, filterType 0 with sortType 3 shows 1,
        // and filterType 0 or -1 with sortType -1 hides the badge.
        if (filterType > 0 || sortType > -1) {
            mFilterTextCount.setVisibility(View.VISIBLE);
            if (sortType > -1 && filterType > 0)
                mFilterTextCount.setText("2");
            else
                mFilterTextCount.setText("1");
        } else
            mFilterTextCount.setVisibility(View.GONE);
    }

    // Gives all four sort buttons their unselected look and clears sortType; used when the active
    // sort button is tapped again.
    private void resetSortingButtons() {
        mHighToLowDiscountSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
        mHighToLowDiscountSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
        mLowToHighDiscountSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
        mLowToHighDiscountSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
        mHighToLowPriceSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
        mHighToLowPriceSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
        mLowToHighPriceSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
        mLowToHighPriceSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
        sortType = -1;
    }

    // Clears the response held by the shared GenericApiController singleton; onResume calls this
    // each time the screen comes to the front.
    private void clearApiController() {
        GenericApiController.getInstance().setResponse(null);
    }

    // Starts the list request for the current store; with no network only a message is shown and
    // the list stays empty. The progress dialog opened here is closed in onEdvDataLoaded.
    private void loadEdvData() {
        if (Util.isInternetAvailable(this)) {
            if (edvListViewModel != null) {
                DialogUtil.showProgressDialog(Edv49Activity.this, false);
                mShimmerFrameLayout.startShimmer();
                PrefsUtil.getString(this, "pref_store_id", "");
                // The LiveData is observed with this activity as owner, so the callback runs only
                // while the screen is at least started and is removed when it is destroyed. Each
                // call adds a new observer; onCreate is the only caller.
                edvListViewModel.getEdvList(ConfigUtils.INSTANCE.getStoreId()
                ).observe(this, response -> onEdvDataLoaded(response));
            }
        } else
            DialogUtil.showMessage(getResources().getString(R.string.no_internet), this);
    }

    // Stores the loaded list, shows an error dialog for a missing or failed response, then builds
    // the adapter and applies the saved filter and sort. Any exception inside the try is logged
    // and the rest of the steps, including stopping the shimmer, are skipped.
    void onEdvDataLoaded(EdvMixMatchList response) {
        DialogUtil.hideProgressDialog();
        try {
            if (response != null) {
                if (response.edvMixMatchMenu != null) {
                    // menuItems is replaced only when the deal data is present and non-empty;
                    // otherwise the previous list, if any, is kept. When the menu object exists
                    // but the deal data is missing or empty, no error dialog is shown.
                    if (response.edvMixMatchMenu.edv49 != null) {
                        if (response.edvMixMatchMenu.edv49.data != null && response.edvMixMatchMenu.edv49.data.size() > 0) {
                            menuItems = response.edvMixMatchMenu.edv49.data;
                            startPrice = String.valueOf(response.edvMixMatchMenu.edv49.startPrice);
                        }
                    }
                } else {
                    // A status of "error", in any case, shows the server's message and header; any
                    // other status shows the default error dialog.
                    if (response.status.equalsIgnoreCase("error"))
                        Util.showErrorDialog(this, response.displayMsg, response.header);
                    else {
                        Util.showErrorDialog(this, null, null);
                    }
                }
            } else {
                Util.showErrorDialog(this, null, null);
            }
            // Runs after both the success and the error branches, so the shimmer placeholder is
            // removed either way.
            mShimmerFrameLayout.stopShimmer();
            mShimmerFrameLayout.setVisibility(View.GONE);
            if (menuItems != null && menuItems.size() > 0) {
                mTopBarLayout.setVisibility(View.VISIBLE);
                // Read back before applyFilters runs, because applyFilters writes these two values
                // to preferences again.
                filterType = PrefsUtil.getInt(this, "pref_edv_49_filter_pizza_type", -1);
                sortType = PrefsUtil.getInt(this, "pref_edv_49_filter_sorting_type", -1);
                // A new adapter is built on the full list each time data arrives, and applyFilters
                // then replaces its contents with the filtered and sorted copy.
                adapter = new EdvListAdapter(this, menuItems);
                mEdvDataRecyclerView.setAdapter(adapter);
                applyFilters();
            }
        } catch (Exception e) {
            DominosLog.log(logTag, e.getMessage());
        }
    }

    // Keeps the topping map on the application object for other screens; a null response leaves
    // any earlier map in place.
    private static void storeToppingMap(BaseToppingMapResponse response) {
        try {
            if (response != null) {
                MyApplication.getInstance().toppingMapResponse = response;
            }
        } catch (Exception e) {
            DominosLog.log(logTag, e.getMessage());
        }
    }

    // Runs for every change in the radio group, both user taps and the setChecked calls in
    // restoreFilterUi. It only records the choice and enables Apply; the list itself changes when
    // Apply is tapped. An id outside the three cases leaves filterType as it was and the label
    // null.
    private void onFilterChecked(RadioGroup radioGroup, int checkedId) {
        mApplyButton.setBackground(getResources().getDrawable(R.drawable.bg_green_small_button));
        mApplyButton.setEnabled(true);
        filterChanged = true;
        String filter = null;
        switch (checkedId) {
            case R.id.all_filter:
                filterType = filterAll;
                filter = "All";
                break;
            case R.id.pizza_filter:
                filterType = filterPizza;
                filter = "Pizza";
                break;
            case R.id.sides_filter:
                filterType = filterSides;
                filter = "Sides";
                break;
        }
        selectedFilterLabel = filter;
        try {
            // The first slot is checked before the second, so "first item selected" is logged
            // whenever the first slot is filled.
            String action = null;
            if (firstPizza != null)
                action = "first item selected";
            else if (secondPizza != null)
                action = "Second item selected";
            ActionLogger.logEvent(this, "EDV49Filter", "EDV49 Filter", "Select", filter, "EDV49", MyApplication.getInstance().previousScreen, action);
            JFlEvents.getInstance().generalEvents().category("EDV49 Filter").action("Select").label(filter).screen("EDV49").selectionState(action).sendEvent("EDV49Filter");
        } catch (Exception e) {
            DominosLog.log(logTag, e.getMessage());
        }
    }

    // Asks the user to confirm the selected pair and, on the button, adds both items to the cart
    // and closes the screen. It reads dealId from both slots, so both must be filled; the back and
    // home handlers call it only in that case.
    public void showAddedItemsDialog() {
        try {
            String s = null;
            // Set before the dialog opens so further back presses are ignored until the user taps
            // the button.
            offerDialogShown = true;
            ActionLogger.logEvent(this, "EDV49ProductList", "EDV49 Product list", "popup", "Impression", "EDV49", MyApplication.getInstance().previousScreen, s);
            JFlEvents.getInstance().generalEvents().category("EDV49 Product list").action("popup").label("Impression").screen("EDV49").sendEvent("EDV49ProductList");
            DialogUtil.showAlertDialog(
                    this,
                    "Offer Added",
                    getString(R.string.text_add_more_items_edv_added_to_cart_mofify_later),
                    getResources().getString(R.string.ok_got_it),
                    (dailogId, buttonId) -> {
                        ActionLogger.logEvent(this, "EDV49ProductList", "EDV49 Product list", "popup", "Ok Got it", "EDV49", MyApplication.getInstance().previousScreen, s);
                        JFlEvents.getInstance().generalEvents().category("EDV49 Product list").action("popup").label("Ok Got it").screen("EDV49").sendEvent("EDV49ProductList");
                        offerDialogShown = false;
                        DialogUtil.showProgressDialog(this, true);
                        // Both slots go to the cart in one call with their deal ids and the time
                        // of the first pick; the screen closes whether or not the add succeeded.
                        boolean isItemAdded = CartORM.addEdvItems(Edv49Activity.this, firstPizza, secondPizza, firstPizza.dealId, secondPizza.dealId, firstItemSelectedTime);
                        if (isItemAdded) {
                            DialogUtil.hideProgressDialog();
                        } else {
                            DialogUtil.hideProgressDialog();
                        }
                        finish();
                    });
        } catch (Exception e) {
            DominosLog.log(logTag, e.getMessage());
        }
    }

    // Sorts the given list in place with the discount comparator from MenuItemModel, reverses it
    // when order is true, and shows it. The caller passes applyFilters' copy, so menuItems keeps
    // its order.
    public void sortByDiscount(ArrayList<MenuItemModel> menuItems, boolean order) {
        Collections.sort(menuItems, new MenuItemModel.SortByHighToLowDiscount());
        if (order)
            Collections.reverse(menuItems);
        itemCount = menuItems.size();
        adapter.updateList(menuItems);
        mItemsCountInCurrentList.setText(menuItems.size() + " Items");
    }

    // Same steps as sortByDiscount but with the price comparator from MenuItemModel; true reverses
    // the comparator's order, and applyFilters passes true for the high-to-low price choice.
    @SuppressLint("SetTextI18n")
    public void sortByPrice(ArrayList<MenuItemModel> menuItems, boolean order) {
        Collections.sort(menuItems, new MenuItemModel.SortByHighToLowPriceWithSidesAndPizza());
        if (order)
            Collections.reverse(menuItems);
        itemCount = menuItems.size();
        adapter.updateList(menuItems);
        mItemsCountInCurrentList.setText(menuItems.size() + " Items");
    }

    // Brings the panel's radio and sort buttons in line with the stored codes when the panel
    // opens, logging the preselected filter, and leaves Apply disabled until the user changes
    // something.
    @SuppressLint("UseCompatLoadingForDrawables")
    public void restoreFilterUi() {
        if (filterType != -1) {
            String filter = null;
            switch (filterType) {
                case filterAll:
                    filter = "All";
                    // If setChecked changes the group's selection, the listener set in onCreate
                    // runs onFilterChecked, which logs a "Select" event and enables Apply; the
                    // last two lines of this method switch Apply off again.
                    mAllFilter.setChecked(true);
                    break;
                case filterPizza:
                    filter = "Pizza";
                    mPizzaFilter.setChecked(true);
                    break;
                case filterSides:
                    filter = "Sides";
                    mSidesFilter.setChecked(true);
                    break;
            }
            try {
                String action = null;
                if (firstPizza != null)
                    action = "first item selected";
                else if (secondPizza != null)
                    action = "Second item selected";
                ActionLogger.logEvent(this, "EDV49Filter", "EDV49 Filter", "preselected", filter, "EDV49", MyApplication.getInstance().previousScreen, action);
                JFlEvents.getInstance().generalEvents().category("EDV49 Filter").action("preselected").label(filter).screen("EDV49").selectionState(action).sendEvent("EDV49Filter");
            } catch (Exception e) {
                DominosLog.log(logTag, e.getMessage());
            }
        }
        // Only the button matching sortType is highlighted here; the other sort buttons keep their
        // current look.
        if (sortType != -1) {
            switch (sortType) {
                case sortHighToLowDiscount:
                    mHighToLowDiscountSorting.setBackground(getDrawable(R.drawable.filter_selected_bg));
                    mHighToLowDiscountSorting.setTextColor(getResources().getColor(R.color.dom_white));
                    break;
                case sortLowToHighDiscount:
                    mLowToHighDiscountSorting.setBackground(getDrawable(R.drawable.filter_selected_bg));
                    mLowToHighDiscountSorting.setTextColor(getResources().getColor(R.color.dom_white));
                    break;
                case sortHighToLowPrice:
                    mHighToLowPriceSorting.setBackground(getDrawable(R.drawable.filter_selected_bg));
                    mHighToLowPriceSorting.setTextColor(getResources().getColor(R.color.dom_white));
                    break;
                case sortLowToHighPrice:
                    mLowToHighPriceSorting.setBackground(getDrawable(R.drawable.filter_selected_bg));
                    mLowToHighPriceSorting.setTextColor(getResources().getColor(R.color.dom_white));
                    break;
            }
        }
        // Apply starts disabled each time the panel opens and is enabled by a radio change or a
        // sort tap.
        mApplyButton.setBackground(getResources().getDrawable(R.drawable.bg_disable_green_small_button));
        mApplyButton.setEnabled(false);
    }

    // Fills the first slot if it is empty, otherwise the second slot, replacing any item already
    // there, then redraws. Each slot gets a new model with fields copied one by one, so later
    // edits to list items do not change the slot, though list fields such as the topping lists are
    // the same objects.
    public void addSelectedItem(MenuItemModel item) {
        if (firstPizza == null) {
            firstPizza = new MenuItemModel();
            firstPizza.id = item.id;
            firstPizza.code = item.code;
            firstPizza.addToppings = item.addToppings;
            firstPizza.replaceToppings = item.replaceToppings;
            firstPizza.isExtraCheeseAdded = item.isExtraCheeseAdded;
            firstPizza.isCustomizable = item.isCustomizable;
            firstPizza.crust = item.crust;
            firstPizza.defaultToppings = item.defaultToppings;
            firstPizza.selectedSizeId = item.selectedSizeId;
            firstPizza.selectedCrustId = item.selectedCrustId;
            firstPizza.default_crust = item.default_crust;
            firstPizza.defaultPrice = item.defaultPrice;
            firstPizza.deleteToppings = item.deleteToppings;
            firstPizza.isChecked = item.isChecked;
            firstPizza.itemId = item.itemId;
            firstPizza.qty = item.qty;
            firstPizza.totalSizes = item.totalSizes;
            firstPizza.totalToppings = item.totalToppings;
            firstPizza.totalToppingsid = item.totalToppingsid;
            firstPizza.name = item.name;
            firstPizza.image = item.image;
            firstPizza.discount = item.discount;
            firstPizza.dealId = item.dealId;
            firstPizza.mrp = item.mrp;
            firstPizza.price = item.price;
            // The time is recorded only for the first slot.
            firstItemSelectedTime = System.currentTimeMillis();
            // A new map replaces any earlier one, so a first pick starts the counts from scratch.
            itemQuantities = new HashMap<>();
            itemQuantities.put(item.id, 1);
            try {
                ActionLogger.logEvent(this, "EDV49ProductList", "EDV49 Product list", "item Selected", "First item", "EDV49", MyApplication.getInstance().previousScreen, "First item Selected");
                JFlEvents.getInstance().generalEvents().category("EDV49 Product list").action("item Selected").label("First item").screen("EDV49").selectionState("First item Selected").sendEvent("EDV49ProductList");
                firstPizza.getTotalPriceIncludingSidesEDV49(firstPizza);
                // Analytics for the pick are sent inside the try; a failure, including while
                // building the topping arrays, is logged with the item's price and name, and the
                // slot stays filled.
                AnalyticsEventBuilder builder = AnalyticsEventBuilder.create("EDV First Pizza Added")
                        .addAttribute("First Pizza Added", Boolean.TRUE)
                        .addAttribute("Item ID", firstPizza.id)
                        .addAttribute("Product Name", firstPizza.name)
                        .addAttribute("MRP", firstPizza.getTotalPriceIncludingSidesEDV49(firstPizza))
                        .addAttribute("Size", firstPizza.selectedSizeId)
                        .addAttribute("Crust", firstPizza.selectedCrustId)
                        .addAttribute("Extra Cheese", firstPizza.isExtraCheeseAdded)
                        .addAttribute("Veg Topping", new JSONArray(MoengageUtils.getVegToppings(firstPizza)))
                        .addAttribute("Veg Topping ID", new JSONArray(MoengageUtils.getVegToppingIds(firstPizza)))
                        .addAttribute("Non Veg Topping", new JSONArray(MoengageUtils.getNonVegToppings(firstPizza)))
                        .addAttribute("Non Veg Topping ID", new JSONArray(MoengageUtils.getNonVegToppingIds(firstPizza)))
                        .addAttribute("Product Image URL", Util.getImageUrl(firstPizza.image, this));
                builder.source("EDV49").send();
            } catch (Exception e) {
                DominosLog.log(logTag, "item 1" + "-" + firstPizza.price + "-" + firstPizza.name);
                DominosLog.log(logTag, e.getMessage());
            }
        } else {
            secondPizza = new MenuItemModel();
            secondPizza.id = item.id;
            secondPizza.code = item.code;
            secondPizza.addToppings = item.addToppings;
            secondPizza.replaceToppings = item.replaceToppings;
            secondPizza.isExtraCheeseAdded = item.isExtraCheeseAdded;
            secondPizza.isCustomizable = item.isCustomizable;
            secondPizza.crust = item.crust;
            secondPizza.defaultToppings = item.defaultToppings;
            secondPizza.selectedSizeId = item.selectedSizeId;
            secondPizza.selectedCrustId = item.selectedCrustId;
            secondPizza.default_crust = item.default_crust;
            secondPizza.defaultPrice = item.defaultPrice;
            secondPizza.deleteToppings = item.deleteToppings;
            secondPizza.isChecked = item.isChecked;
            secondPizza.itemId = item.itemId;
            secondPizza.qty = item.qty;
            secondPizza.totalSizes = item.totalSizes;
            secondPizza.totalToppings = item.totalToppings;
            secondPizza.totalToppingsid = item.totalToppingsid;
            secondPizza.name = item.name;
            secondPizza.image = item.image;
            secondPizza.discount = item.discount;
            secondPizza.dealId = item.dealId;
            secondPizza.mrp = item.mrp;
            secondPizza.price = item.price;
            // Guards the case where the map is null while the first slot is filled, so the count
            // below can still be recorded.
            if (itemQuantities == null) {
                itemQuantities = new HashMap<>();
            }
            // Picking item A and then A again gives {A: 2}; picking A and then B gives {A: 1, B:
            // 1}.
            if (itemQuantities.containsKey(item.id)) {
                itemQuantities.put(item.id, 2);
            } else
                itemQuantities.put(item.id, 1);
            try {
                ActionLogger.logEvent(this, "EDV49ProductList", "EDV49 Product list", "item Selected", "Second item", "EDV49", MyApplication.getInstance().previousScreen, "First item Selected|Second item Selected");
                JFlEvents.getInstance().generalEvents().category("EDV49 Product list").action("item Selected").label("Second item").screen("EDV49").selectionState("First item Selected|Second item Selected").sendEvent("EDV49ProductList");
                secondPizza.getTotalPriceIncludingSidesEDV49(secondPizza);
                AnalyticsEventBuilder builder = AnalyticsEventBuilder.create("EDV Second Pizza Added")
                        .addAttribute("Second Pizza Added", Boolean.TRUE)
                        .addAttribute("Item ID", secondPizza.id)
                        .addAttribute("Product Name", secondPizza.name)
                        .addAttribute("MRP", secondPizza.getTotalPriceIncludingSidesEDV49(secondPizza))
                        .addAttribute("Size", secondPizza.selectedSizeId)
                        .addAttribute("Crust", secondPizza.selectedCrustId)
                        .addAttribute("Extra Cheese", secondPizza.isExtraCheeseAdded)
                        .addAttribute("Veg Topping", new JSONArray(MoengageUtils.getVegToppings(secondPizza)))
                        .addAttribute("Veg Topping ID", new JSONArray(MoengageUtils.getVegToppingIds(secondPizza)))
                        .addAttribute("Non Veg Topping", new JSONArray(MoengageUtils.getNonVegToppings(secondPizza)))
                        .addAttribute("Non Veg Topping ID", new JSONArray(MoengageUtils.getNonVegToppingIds(secondPizza)))
                        .addAttribute("Product Image URL", Util.getImageUrl(secondPizza.image, this));
                builder.source("EDV49").send();
            } catch (Exception e) {
                DominosLog.log(logTag, e.getMessage());
                DominosLog.log(logTag, "item 2" + "-" + secondPizza.price + "-" + secondPizza.name);
            }
        }
        // Redraws the slot area after either branch.
        updateSelectionViews();
    }

    // Draws one of three states from the slot fields: nothing picked, only the first item picked,
    // or both picked. Only the last state enables the go-to-cart button.
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void updateSelectionViews() {
        // Both templates carry an "XX" placeholder that is replaced with the saved amount below.
        String saveTillNow = Util.getLocalizedText(Edv49Activity.this, getString(R.string.you_saved_val_till_now_add_second_item));
        String yaySaved = Util.getLocalizedText(Edv49Activity.this, getString(R.string.yay_you_saved_val));
        if (firstPizza != null) {
            mFirstPizzaText.setVisibility(View.GONE);
            mafterOrderLayout.setVisibility(View.VISIBLE);
            mFirstPizzaTitle.setText(firstPizza.name);
            Glide.with(this).load(Util.getImageUrl(firstPizza.image, this)).into(mFirstPizzaImage);
            mFirstPizzaDeleteButton.setVisibility(View.VISIBLE);
            //show price and mrp of pizza of crust/type one
            if (firstPizza.crust != null) {
                mFirstPizzaPrice.setText(
                        getResources().getString(R.string.rupees) +
                                " " +
                                firstPizza.getTotalPrice(firstPizza));
                float crustOldPrice = 0;
                if (!StringUtils.isEmpty(firstPizza.getOldPriceForCrust())) {
                    crustOldPrice = Float.parseFloat(firstPizza.getOldPriceForCrust());
                }
                mOldPriceFirst.setText(getResources().getString(R.string.rupees) + " " + crustOldPrice);
            } else {
                mFirstPizzaPrice.setText(getResources().getString(R.string.rupees) + " " + firstPizza.price);
                mOldPriceFirst.setText(getResources().getString(R.string.rupees) + " " + firstPizza.defaultPrice);
            }
            // The strike-through flag is OR-ed into the existing paint flags so the other flags
            // are kept.
            mOldPriceFirst.setPaintFlags(mOldPriceFirst.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mFirstPizzaDetailLayout.setVisibility(View.VISIBLE);
            // Both-slots state: show the second item, the combined saving, and enable the cart
            // button.
            if (secondPizza != null) {
                mTransLayout.setVisibility(View.VISIBLE);
                mSecondPizzaDeleteButton.setVisibility(View.VISIBLE);
                mSecondPizzaTitle.setText(secondPizza.name);
                Glide.with(this).load(Util.getImageUrl(secondPizza.image, this)).into(mSecondPizzaImage);

                //show price and mrp of pizza of crust/type two
                if (secondPizza.crust != null) {
                    mSecondPizzaPrice.setText(
                            getResources().getString(R.string.rupees) +
                                    " " +
                                    secondPizza.getTotalPrice(secondPizza));
                    float crusOldPrice = 0;
                    if (!StringUtils.isEmpty(secondPizza.getOldPriceForCrust())) {
                        crusOldPrice = Float.parseFloat(secondPizza.getOldPriceForCrust());
                    }
                    mOldPriceSecond.setText(getResources().getString(R.string.rupees) + " " + crusOldPrice);
                } else {
                    mSecondPizzaPrice.setText(
                            getResources().getString(R.string.rupees) + " " +
                                    secondPizza.price);
                    mOldPriceSecond.setText(getResources().getString(R.string.rupees) + " " +
                            secondPizza.defaultPrice);
                }
                mOldPriceSecond.setPaintFlags(mOldPriceSecond.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Integer sum of both discounts; discounts of 40 and 25 give 65, shown as the
                // currency string followed by 65.
                int discounted = (firstPizza.discount + secondPizza.discount);
                try {
                    String saved_price = getResources().getString(R.string.rupees) + discounted;
                    String message = yaySaved.replace("XX", saved_price);
                    Spannable wordtoSpan = new SpannableString(message);
                    // Bold and size spans cover the first occurrence of the amount. If the
                    // template holds no "XX", indexOf returns -1, setSpan rejects that start, and
                    // the catch falls back to plain formatted text.
                    wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf(saved_price), message.indexOf(saved_price) + saved_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // AbsoluteSizeSpan with one int argument takes the size in pixels.
                    wordtoSpan.setSpan(new AbsoluteSizeSpan(48), message.indexOf(saved_price), message.indexOf(saved_price) + saved_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mInformativeText.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
                } catch (Exception e) {
                    DominosLog.log(logTag, e.getMessage());
                    mInformativeText.setFormattedText(getString(R.string.yay_you_saved_val), new String[]{getResources().getString(R.string.rupees) + discounted});
                }
                mSecondPizzaText.setVisibility(View.GONE);
                mSecondPizzaDetailLayout.setVisibility(View.VISIBLE);
                mGotoCartButton.setBackground(getResources().getDrawable(R.drawable.dom_green_btn_bg_36_height));
                mGotoCartButton.setEnabled(true);
            } else {
                // First-slot-only state: the saving of the first item alone is shown as plain
                // text, without spans.
                try {
                    String saved_price = getResources().getString(R.string.rupees) + firstPizza.discount;
                    String message = saveTillNow.replace("XX", saved_price);

                    mInformativeText.setText(message);
                } catch (Exception e) {
                    DominosLog.log(logTag, e.getMessage());
                    mInformativeText.setFormattedText(getString(R.string.you_saved_val_till_now_add_second_pizza), new String[]{getResources().getString(R.string.rupees) + firstPizza.discount});
                }
                mTransLayout.setVisibility(View.GONE);
                mSecPizzaShimmer.setVisibility(View.GONE);
                mSecondPizzaText.setVisibility(View.VISIBLE);
                mSecondPizzaDetailLayout.setVisibility(View.GONE);
                mSecondPizzaDeleteButton.setVisibility(View.GONE);
                // The placeholder is put back so the image of an earlier second item does not stay
                // on screen.
                mSecondPizzaImage.setImageDrawable(getResources().getDrawable(R.drawable.edv_item_placeholder));
                // The cart button is disabled while only one slot is filled.
                mGotoCartButton.setBackground(getResources().getDrawable(R.drawable.bg_disable_green_button));
                mGotoCartButton.setEnabled(false);
            }
        } else {
            // Empty state: both detail views are hidden and both images reset; the cart button is
            // left as it was.
            mafterOrderLayout.setVisibility(View.GONE);
            mTransLayout.setVisibility(View.GONE);
            mFirstPizzaText.setVisibility(View.VISIBLE);
            mSecondPizzaText.setVisibility(View.GONE);
            mSecPizzaShimmer.setVisibility(View.VISIBLE);
            mFirstPizzaDetailLayout.setVisibility(View.GONE);
            mFirstPizzaDeleteButton.setVisibility(View.GONE);
            mSecondPizzaDetailLayout.setVisibility(View.GONE);
            mSecondPizzaDeleteButton.setVisibility(View.GONE);
            mFirstPizzaImage.setImageDrawable(getResources().getDrawable(R.drawable.edv_item_placeholder));
            mSecondPizzaImage.setImageDrawable(getResources().getDrawable(R.drawable.edv_item_placeholder));
        }
    }

    // Removes every element through the iterator, which is needed to avoid a
    // ConcurrentModificationException, keeps the ones with a crust on the side, and puts them back
    // into the now empty list. The same list instance is returned holding only crust items in
    // their original order: [A(crust), B, C(crust)] becomes [A, C].
    public ArrayList<MenuItemModel> moveCrustItemsFirst(ArrayList<MenuItemModel> menuItems) {
        ArrayList<MenuItemModel> crustItems = new ArrayList<>();
        for (final ListIterator<MenuItemModel> iter = menuItems.listIterator(); iter.hasNext(); ) {
            final MenuItemModel element = iter.next();
            if (element.crust != null) {
                crustItems.add(element);
            }
            iter.remove();
        }
        menuItems.addAll(0, crustItems);
        crustItems.clear();
        return menuItems;
    }

    // Same steps as moveCrustItemsFirst but keeps the items without a crust: [A(crust), B,
    // C(crust)] becomes [B].
    public ArrayList<MenuItemModel> moveNonCrustItemsFirst(ArrayList<MenuItemModel> menuItems) {
        ArrayList<MenuItemModel> nonCrustItems = new ArrayList<>();
        for (final ListIterator<MenuItemModel> iter = menuItems.listIterator(); iter.hasNext(); ) {
            final MenuItemModel element = iter.next();
            if (element.crust == null) {
                nonCrustItems.add(element);
            }
            iter.remove();
        }
        menuItems.addAll(0, nonCrustItems);
        nonCrustItems.clear();
        return menuItems;
    }

    // Handles the result of request 100 by copying the returned item's customisation onto the
    // first list item with the same id, ignoring case, then putting the returned item into the
    // next slot. A null intent or a missing "DATA" extra throws inside the try and is only logged.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent pData) {
        super.onActivityResult(requestCode, resultCode, pData);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                MenuItemModel editedProduct = (MenuItemModel) pData.getSerializableExtra("DATA");
                for (int i = 0; i < menuItems.size(); i++) {
                    if (menuItems.get(i).id.equalsIgnoreCase(editedProduct.id)) {
                        menuItems.get(i).addToppings = editedProduct.addToppings;
                        menuItems.get(i).replaceToppings = editedProduct.replaceToppings;
                        menuItems.get(i).deleteToppings = editedProduct.deleteToppings;
                        menuItems.get(i).isExtraCheeseAdded = editedProduct.isExtraCheeseAdded;
                        menuItems.get(i).isChecked = editedProduct.isChecked;
                        break;
                    }
                }
                // The edited item is added even when no list item matched its id.
                addSelectedItem(editedProduct);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                DominosLog.log(logTag, ex.getMessage());
            }
        }
    }

    // Back-key order: ignored while the confirmation dialog is up; with both slots filled the
    // dialog opens; with the panel open the panel closes; otherwise the exit is logged and the
    // screen finishes.
    @Override
    public void onBackPressed() {
        if (!offerDialogShown) {
            if (firstPizza != null && secondPizza != null) {
                showAddedItemsDialog();
            } else {
                if (mFilterLayout.getVisibility() == View.VISIBLE) {
                    mFilterLayout.setVisibility(View.GONE);
                    mBottomCartLayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        String action = null;
                        String label = null;
                        // Nothing picked logs "First item customized" with no label; a filled
                        // first slot logs "Second item customized" with the label "first item
                        // selected".
                        if (firstPizza == null) {
                            action = "First item customized";
                        } else {
                            action = "Second item customized";
                            label = "first item selected";
                        }
                        ActionLogger.logBackPressed(this, "EDV49", false, "EDV49", MyApplication.getInstance().previousScreen, label, action);
                    } catch (Exception e) {
                        DominosLog.log(logTag, e.getMessage());
                    }
                    // Recorded before finishing so the next screen's logging sees this screen as
                    // the previous one.
                    MyApplication.getInstance().previousScreen = "EDV49";
                    finish();
                }
            }
        }
    }

    // Setup order matters: views are bound before any use, the view model exists before
    // loadEdvData, the radio listener is attached before restoreFilterUi can call setChecked, and
    // the layout manager is set before onEdvDataLoaded attaches the adapter.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edv_49_layout);
        ButterKnife.bind(Edv49Activity.this);
        setSupportActionBar(mToolbar);
        setUpToolBar(mToolbar);
        edvListViewModel = ViewModelProviders.of(this).get(EdvListViewModel.class);
        mPizzaType.setOnCheckedChangeListener((group, checkedId) -> onFilterChecked(group, checkedId));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mEdvDataRecyclerView.setLayoutManager(layoutManager);
        loadToppingMap();
        loadEdvData();
        showOfferAppliedDialog();
    }

    // Nothing is inflated, so the toolbar shows no option items; returning true just lets the
    // empty menu be shown.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // The toolbar home button follows the same order as the back key, but it logs the exit before
    // checking the dialog, both slots and the panel.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            try {
                String action = null;
                String label = null;
                if (firstPizza == null) {
                    action = "First item customized";
                } else {
                    action = "Second item customized";
                    label = "first item selected";
                }
                ActionLogger.logBackPressed(this, "EDV49", false, "EDV49", MyApplication.getInstance().previousScreen, label, action);
            } catch (Exception e) {
                DominosLog.log(logTag, e.getMessage());
            }
            if (!offerDialogShown) {
                if (firstPizza != null && secondPizza != null) {
                    showAddedItemsDialog();
                } else {
                    if (mFilterLayout.getVisibility() == View.VISIBLE) {
                        mFilterLayout.setVisibility(View.GONE);
                        mBottomCartLayout.setVisibility(View.VISIBLE);
                    } else {
                        MyApplication.getInstance().previousScreen = "EDV49";
                        this.finish();
                    }
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Runs on every return to this screen: clears the shared API response, empties the slots when
    // the app-wide previous screen is "Cart Screen" or "Menu Screen" (compared ignoring case), and
    // refreshes the list and screen-view logging.
    @Override
    protected void onResume() {
        super.onResume();
        clearApiController();
        if ("Cart Screen".equalsIgnoreCase(MyApplication.getInstance().previousScreen)
                || "Menu Screen".equalsIgnoreCase(MyApplication.getInstance().previousScreen))
            clearSelections();
        JFlEvents.getInstance().popupEvents().status("Shown").track();
        PrefsUtil.putString(this, "pref_edv_mnm_shown", "Shown");
        try {
            // The adapter is null until the first load completes.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ActionLogger.logScreenView(this, "EDV49",
                    MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().screenViewEvents().screenName("EDV49").send();
        } catch (Exception e) {
            DominosLog.log(logTag, e.getMessage());
        }
    }

    // Empties both slots and the quantity map and redraws; the qty values on list items are left
    // as they are.
    private void clearSelections() {
        firstPizza = null;
        secondPizza = null;
        itemQuantities = null;
        updateSelectionViews();
    }

    // ButterKnife routes clicks on the listed ids to this method.
    @OnClick({R.id.filter, R.id.go_to_cart_btn, R.id.delete_btn_first,
            R.id.delete_btn_second, R.id.low_to_high_discount, R.id.high_to_low_discount, R.id.high_to_low_price, R.id.low_to_high_price,
            R.id.apply_btn, R.id.cancel, R.id.filter_count_layout})
    void onViewClicked(View view) {
        switch (view.getId()) {
            //Menu Button Click
            case R.id.filter_count_layout:
            // Tapping the count badge area falls through to the same handling as the filter
            // button.
            case R.id.filter:
                // The panel opens only once a non-empty list is loaded; filterChanged is cleared
                // so the filter label is logged only if the filter changes during this opening.
                if ((menuItems != null && menuItems.size() > 0)) {
                    filterChanged = false;
                    restoreFilterUi();
                    mFilterLayout.setVisibility(View.VISIBLE);
                    mBottomCartLayout.setVisibility(View.GONE);
                    mFilterItemCount.setText(itemCount + " Items");
                    try {
                        String selection = null;
                        if (firstPizza != null) {
                            selection = "first item selected";
                        } else if (secondPizza != null) {
                            selection = "Second item selected";
                        }
                        ActionLogger.logFilterClick(this,
                                "EDV49",
                                MyApplication.getInstance().previousScreen,
                                selection, null);
                        ActionLogger.logEvent(this, "EDV49ProductList", "EDV49 Product list", "click", "EDV49 list Filter", "EDV49", MyApplication.getInstance().previousScreen, selection);
                        JFlEvents.getInstance().generalEvents().category("EDV49 Product list").action("click").label("EDV49 list Filter").screen("EDV49").selectionState(selection).sendEvent("EDV49ProductList");
                        JFlEvents.getInstance().screenViewEvents().screenName("EDV49").selectedItems(selection).send();
                    } catch (Exception e) {
                        DominosLog.log(logTag, e.getMessage());
                    }
                }
                break;
            // Each sort button toggles: tapping the active one clears the sort, tapping another
            // selects it and unselects the other three. Apply is enabled either way, and the new
            // order is shown only after Apply.
            case R.id.high_to_low_discount:
                mApplyButton.setBackground(getResources().getDrawable(R.drawable.bg_green_small_button));
                mApplyButton.setEnabled(true);
                if (sortType == sortHighToLowDiscount) {
                    resetSortingButtons();
                } else {
                    trackSortEvent(mHighToLowDiscountSorting.getText().toString());
                    mHighToLowDiscountSorting.setBackground(getDrawable(R.drawable.filter_selected_bg));
                    mHighToLowDiscountSorting.setTextColor(getResources().getColor(R.color.dom_white));
                    mLowToHighDiscountSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mLowToHighDiscountSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    mHighToLowPriceSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mHighToLowPriceSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    mLowToHighPriceSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mLowToHighPriceSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    sortType = sortHighToLowDiscount;
                }
                break;
            case R.id.low_to_high_discount:
                mApplyButton.setBackground(getResources().getDrawable(R.drawable.bg_green_small_button));
                mApplyButton.setEnabled(true);
                if (sortType == sortLowToHighDiscount) {
                    resetSortingButtons();
                } else {
                    trackSortEvent(mLowToHighDiscountSorting.getText().toString());
                    mHighToLowDiscountSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mHighToLowDiscountSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    mLowToHighDiscountSorting.setBackground(getDrawable(R.drawable.filter_selected_bg));
                    mLowToHighDiscountSorting.setTextColor(getResources().getColor(R.color.dom_white));
                    mHighToLowPriceSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mHighToLowPriceSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    mLowToHighPriceSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mLowToHighPriceSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    sortType = sortLowToHighDiscount;
                }
                break;
            case R.id.high_to_low_price:
                mApplyButton.setBackground(getResources().getDrawable(R.drawable.bg_green_small_button));
                mApplyButton.setEnabled(true);
                if (sortType == sortHighToLowPrice) {
                    resetSortingButtons();
                } else {
                    trackSortEvent(mHighToLowPriceSorting.getText().toString());
                    mHighToLowDiscountSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mHighToLowDiscountSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    mLowToHighDiscountSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mLowToHighDiscountSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    mHighToLowPriceSorting.setBackground(getDrawable(R.drawable.filter_selected_bg));
                    mHighToLowPriceSorting.setTextColor(getResources().getColor(R.color.dom_white));
                    mLowToHighPriceSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mLowToHighPriceSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    sortType = sortHighToLowPrice;
                }
                break;
            case R.id.low_to_high_price:
                mApplyButton.setBackground(getResources().getDrawable(R.drawable.bg_green_small_button));
                mApplyButton.setEnabled(true);
                if (sortType == sortLowToHighPrice) {
                    resetSortingButtons();
                } else {
                    trackSortEvent(mLowToHighPriceSorting.getText().toString());
                    mHighToLowDiscountSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mHighToLowDiscountSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    mLowToHighDiscountSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mLowToHighDiscountSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    mHighToLowPriceSorting.setBackground(getDrawable(R.drawable.filter_unselect_bg));
                    mHighToLowPriceSorting.setTextColor(getResources().getColor(R.color.dom_cheese_txt_color));
                    mLowToHighPriceSorting.setBackground(getDrawable(R.drawable.filter_selected_bg));
                    mLowToHighPriceSorting.setTextColor(getResources().getColor(R.color.dom_white));
                    sortType = sortLowToHighPrice;
                }
                break;
            // Logs the choices, hides the panel and rebuilds the list from the full list with the
            // current codes.
            case R.id.apply_btn:
                trackFilterEvent("apply filter");
                mFilterLayout.setVisibility(View.GONE);
                mBottomCartLayout.setVisibility(View.VISIBLE);
                applyFilters();
                break;
            // Cancel only hides the panel; filterType and sortType keep whatever the taps set, and
            // the shown list and saved preferences stay unchanged until the next Apply or reload.
            case R.id.cancel:
                trackFilterEvent("cancel filter");
                mFilterLayout.setVisibility(View.GONE);
                mBottomCartLayout.setVisibility(View.VISIBLE);
                break;
            // With an empty first slot the name lookup throws inside the try and is logged, and
            // removeSelectedItem then ignores the null.
            case R.id.delete_btn_first:
                try {
                    ActionLogger.logDeleteEvent(this, "edv49oDelete", "EDV49O Delete", "First item", firstPizza.name, "EDV49", MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().generalEvents().category("EDV49O Delete").action("First item").label(firstPizza.name).screen("EDV49").sendEvent("edv49oDelete");
                } catch (Exception ex) {
                    DominosLog.log(logTag, ex.getMessage());
                }
                removeSelectedItem(firstPizza, true);
                break;
            case R.id.delete_btn_second:
                try {
                    ActionLogger.logDeleteEvent(this, "edv49oDelete", "EDV49O Delete", "Second item", secondPizza.name, "EDV49", MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().generalEvents().category("EDV49O Delete").action("Second item").label(secondPizza.name).screen("EDV49").sendEvent("edv49oDelete");
                } catch (Exception ex) {
                    DominosLog.log(logTag, ex.getMessage());
                }
                removeSelectedItem(secondPizza, false);
                secondPizza = null;
                updateSelectionViews();
                break;
            // Commits the pair to the cart, saves each slot's customisation, sends add-to-cart
            // analytics and opens the cart. It reads both slots; updateSelectionViews enables this
            // button when both are filled and disables it when only the first is. A failure
            // anywhere in the outer try is logged and the cart still opens.
            case R.id.go_to_cart_btn:
                try {
                    DialogUtil.showProgressDialog(this, true);
                    boolean isItemAdded = CartORM.addEdvItems(Edv49Activity.this, firstPizza, secondPizza, firstPizza.dealId, secondPizza.dealId, firstItemSelectedTime);
                    if (isItemAdded) {
                        DialogUtil.hideProgressDialog();
                    } else {
                        DialogUtil.hideProgressDialog();
                    }
                    CustomizedMenuItemORM.updateCustomizedItem(Edv49Activity.this, firstPizza);
                    CustomizedMenuItemORM.updateCustomizedItem(Edv49Activity.this, secondPizza);
                    // products holds one map per item for the e-commerce event, and
                    // customProductBundle holds the matching bundles in the same order.
                    ArrayList<Map<String, Object>> products = new ArrayList<>();
                    ArrayList<Bundle> customProductBundle = new ArrayList<>();

                    Map<String, Object> mapValues1 = ActionLogger.buildProductMap(
                            Edv49Activity.this,
                            firstPizza.id,
                            firstPizza.name,
                            firstPizza.productType + "",
                            "",
                            "Dominos",
                            firstPizza.getSelectedSizeName(firstPizza.selectedSizeId),
                            firstPizza.getTotalPriceIncludingSidesEDV49(firstPizza) + "",
                            "1",
                            firstPizza.getSelectedCrutName(firstPizza.selectedCrustId),
                            null,
                            null,
                            true);
                    products.add(mapValues1);
                    mapValues1 = ActionLogger.buildProductMap(
                            Edv49Activity.this,
                            secondPizza.id,
                            secondPizza.name,
                            secondPizza.productType + "",
                            "",
                            "Dominos",
                            secondPizza.getSelectedSizeName(secondPizza.selectedSizeId),
                            secondPizza.getTotalPriceIncludingSidesEDV49(secondPizza) + "",
                            "1",
                            secondPizza.getSelectedCrutName(secondPizza.selectedCrustId),
                            null,
                            null,
                            true);
                    products.add(mapValues1);
                    Bundle mapValues2 = CartItemFactory.buildProductBundle(
                            Edv49Activity.this,
                            firstPizza.id,
                            firstPizza.name,
                            firstPizza.productType + "",
                            "",
                            "Dominos",
                            firstPizza.getSelectedSizeName(firstPizza.selectedSizeId),
                            firstPizza.getTotalPriceIncludingSidesEDV49(firstPizza) + "",
                            "1",
                            firstPizza.getSelectedCrutName(firstPizza.selectedCrustId),
                            null,
                            null,
                            true);
                    customProductBundle.add(mapValues2);
                    mapValues2 = CartItemFactory.buildProductBundle(
                            Edv49Activity.this,
                            secondPizza.id,
                            secondPizza.name,
                            secondPizza.productType + "",
                            "",
                            "Dominos",
                            secondPizza.getSelectedSizeName(secondPizza.selectedSizeId),
                            secondPizza.getTotalPriceIncludingSidesEDV49(secondPizza) + "",
                            "1",
                            secondPizza.getSelectedCrutName(secondPizza.selectedCrustId),
                            null,
                            null,
                            true);
                    customProductBundle.add(mapValues2);
                    ActionLogger.logEcommerceEvent(
                            this,
                            "addToCart",
                            "add_to_cart",
                            "Ecommerce",
                            "add",
                            "Add To Cart",
                            "EDV49",
                            products,
                            customProductBundle,
                            null,
                            null,
                            "EDV49",
                            MyApplication.getInstance().previousScreen,
                            null,
                            null,
                            null,
                            null,
                            null);
                    // The tracking calls have their own try, so a failure in them is logged
                    // separately from the cart add.
                    try {
                        // Toppings are joined with commas, so a list of two toppings becomes
                        // "x,y"; a null list sends an empty string.
                        ArrayList<String> finalString = firstPizza.totalToppings;
                        String toppings = "";
                        if (finalString != null) {
                            toppings = TextUtils.join(",", finalString);
                        }
                        JFlEvents.getInstance().generalEvents().cartId(PrefsUtil.getString(Edv49Activity.this, "pref_cart_id", "")).quantity("1").price(firstPizza.getTotalPriceIncludingSidesEDV49(firstPizza) + "").toppings(toppings).extraCheese(false).customized(false).screen("EDV49").productId(firstPizza.id).size(firstPizza.getSelectedSizeName(firstPizza.selectedSizeId)).variant("").productName(firstPizza.name).sendEvent("Add To Cart");
                        finalString = secondPizza.totalToppings;
                        toppings = "";
                        if (finalString != null)
                            toppings = TextUtils.join(",", finalString);
                        JFlEvents.getInstance().generalEvents().cartId(PrefsUtil.getString(Edv49Activity.this, "pref_cart_id", "")).quantity("1").price(secondPizza.getTotalPriceIncludingSidesEDV49(secondPizza) + "").toppings(toppings).extraCheese(false).customized(false).screen("EDV49").productId(secondPizza.id).size(secondPizza.getSelectedSizeName(secondPizza.selectedSizeId)).variant("").productName(secondPizza.name).sendEvent("Add To Cart");
                        // content_type is "NON-VEG" when productType is 1 and "VEG" for any other
                        // value.
                        HashMap<String, Object> eventValue = new HashMap<>();
                        //event values
                        if (firstPizza.productType != 1)
                            eventValue.put(
                                    "content_type",
                                    "VEG");
                        else eventValue.put(
                                "content_type",
                                "NON-VEG");
                        eventValue.put(
                                "content_id",
                                firstPizza.id);
                        eventValue.put(
                                "content",
                                "EDV49");
                        eventValue.put(
                                "price",
                                firstPizza.getTotalPriceIncludingSidesEDV49(firstPizza)
                        );
                        eventValue.put(
                                "quantity",
                                "1");

                        HashMap<String, Object> eventValue2 = new HashMap<>();
                        //event values
                        if (secondPizza.productType != 1)
                            eventValue2.put(
                                    "content_type",
                                    "VEG");
                        else eventValue2.put(
                                "content_type",
                                "NON-VEG");
                        eventValue2.put(
                                "content_id",
                                secondPizza.id);
                        eventValue2.put(
                                "content",
                                "EDV49");
                        eventValue2.put(
                                "price",
                                secondPizza.getTotalPriceIncludingSidesEDV49(secondPizza)
                        );
                        eventValue2.put(
                                "quantity",
                                "1");
                        HashMap<String, Object> eventValue3 = new HashMap<>();
                        eventValue3.put("Item_Name", firstPizza.name);
                        eventValue3.put("Pizza_Size", firstPizza.getSelectedSizeName(firstPizza.selectedSizeId));
                        // The topping attribute prefers totalToppings, falls back to
                        // defaultToppings, and is left out when both are null or empty.
                        if (firstPizza.totalToppings != null && firstPizza.totalToppings.size() > 0) {
                            eventValue3.put("Topping", TextUtils.join(",", firstPizza.totalToppings));
                        } else if (firstPizza.defaultToppings != null && firstPizza.defaultToppings.size() > 0) {
                            eventValue3.put("Topping", TextUtils.join(",", firstPizza.defaultToppings));
                        }
                        Util.trackEvent(this, "af_evd", eventValue3);
                        eventValue3.put("Item_Name", secondPizza.name);
                        eventValue3.put("Pizza_Size", secondPizza.getSelectedSizeName(secondPizza.selectedSizeId));
                        if (secondPizza.totalToppings != null && secondPizza.totalToppings.size() > 0) {
                            eventValue3.put("Topping", TextUtils.join(",", secondPizza.totalToppings));
                        } else if (secondPizza.defaultToppings != null && secondPizza.defaultToppings.size() > 0) {
                            eventValue3.put("Topping", TextUtils.join(",", secondPizza.defaultToppings));
                        }
                        Util.trackEvent(this, "af_evd", eventValue3);
                        // The second item's event is logged before the first item's.
                        ActionLogger.logEventWithValues(
                                Edv49Activity.this,
                                eventValue2,
                                "add_to_cart");
                        ActionLogger.logEventWithValues(
                                Edv49Activity.this,
                                eventValue,
                                "add_to_cart");
                        ActionLogger.logFacebookEvent(Edv49Activity.this, "fb_mobile_content_view", firstPizza.id, firstPizza.getTotalPriceIncludingSidesEDV49(firstPizza) + "");
                        ActionLogger.logFacebookEvent(Edv49Activity.this, "fb_mobile_content_view", secondPizza.id, secondPizza.getTotalPriceIncludingSidesEDV49(secondPizza) + "");
                    } catch (Exception e) {
                        DominosLog.log(logTag, e.getMessage());
                    }
                } catch (Exception e) {
                    DominosLog.log(logTag, e.getMessage());
                }
                // The previous-screen marker is set before showCart opens the cart with this class
                // name.
                MyApplication.getInstance().previousScreen = "EDV49";
                showCart(Edv49Activity.class.getName());
                break;
            default:
                break;
        }
    }

    // Logs Apply or Cancel with a label built from the filter and sort. A filter changed to Pizza
    // with the high-to-low price sort gives "Pizza, price-high to low"; an unchanged filter with
    // the low-to-high discount sort gives ", discount-low to high".
    private void trackFilterEvent(String action) {
        try {
            String selection = "";
            String namelable = "";
            if (firstPizza != null) {
                selection = "First item selected";
            } else if (secondPizza != null) {
                selection = "Second item selected";
            }
            if (filterChanged) {
                namelable = selectedFilterLabel;
            }
            if (sortType != -1) {
                if (sortType == sortHighToLowDiscount)
                    namelable += ", discount-high to low";
                else if (sortType == sortLowToHighDiscount)
                    namelable += ", discount-low to high";
                else if (sortType == sortHighToLowPrice)
                    namelable += ", price-high to low";
                else
                    namelable += ", price-low to high";
            }
            ActionLogger.logEvent(this, "EDV49Filter", "EDV49 Filter", action, namelable, "EDV49", MyApplication.getInstance().previousScreen, selection);
            JFlEvents.getInstance().generalEvents().category("EDV49 Filter").action(action).label(namelable).screen("EDV49").selectionState(selection).sendEvent("EDV49Filter");
        } catch (Exception e) {
            DominosLog.log(logTag, e.getMessage());
        }
    }

    // Logs the text of the sort button that was just selected; it is called only when a sort is
    // selected, not when one is cleared.
    private void trackSortEvent(String sort) {
        try {
            String selection = null;
            if (firstPizza != null) {
                selection = "first item selected";
            } else if (secondPizza != null) {
                selection = "Second item selected";
            }
            ActionLogger.logEvent(this, "EDV49Filter", "EDV49 Filter", "Sort options", sort, "EDV49", MyApplication.getInstance().previousScreen, selection);
            JFlEvents.getInstance().generalEvents().category("EDV49 Filter").action("Sort options").label(sort).screen("EDV49").selectionState(selection).sendEvent("EDV49Filter");
        } catch (Exception e) {
            DominosLog.log(logTag, e.getMessage());
        }
    }

    // Requests the topping map through a view model scoped to this activity and hands each result
    // to storeToppingMap; a failure while starting the request is logged.
    public void loadToppingMap() {
        ToppingMapViewModel toppingMapViewModel = ViewModelProviders.of(this)
                .get(ToppingMapViewModel.class);
        try {
            toppingMapViewModel.getToppingMap(true).observe(this, response -> storeToppingMap(response));
        } catch (Exception e) {
            DominosLog.log(logTag, e.getMessage());
        }
    }

    // Takes one pick of the given item out of the slots: lowers its count, updates qty on the
    // matching list items, shifts the slots and redraws. A null item does nothing, and any
    // exception, such as a null quantity map, is only logged.
    public void removeSelectedItem(MenuItemModel menuItem, boolean isFirstItem) {
        if (menuItem != null) {
            try {
                // The same item picked twice goes from {A: 2} to {A: 1}; deleting A from {A: 1, B:
                // 1} leaves {B: 1}.
                if (itemQuantities.containsKey(menuItem.id)) {
                    if (itemQuantities.get(menuItem.id) > 1) {
                        itemQuantities.put(menuItem.id, 1);
                    } else {
                        itemQuantities.remove(menuItem.id);
                    }
                }
                // The qty is updated on every list item with the same id, ignoring case, so the
                // adapter shows the new count after the refresh below.
                ArrayList<MenuItemModel> list = menuItems;
                final HashMap<String, Integer> map = itemQuantities;
                // After the step above the count is at most 1, so every list item with this id
                // ends with qty 1 when one pick remains, or 0 when none is left.
                for (MenuItemModel listItem : list) {
                    if (listItem.id.equalsIgnoreCase(menuItem.id)) {
                        if (map.get(menuItem.id) != null && map.get(menuItem.id) > 0) {
                            listItem.qty = map.get(menuItem.id);
                        } else {
                            listItem.qty = 0;
                        }
                    }
                }
                if (isFirstItem) {
                    // the second item moves up into the first slot
                    if (secondPizza != null) {
                        // The remaining second item is copied field by field into a new first slot
                        // object, and the second slot is cleared.
                        firstPizza = new MenuItemModel();
                        firstPizza.id = secondPizza.id;
                        firstPizza.code = secondPizza.code;
                        firstPizza.addToppings = secondPizza.addToppings;
                        firstPizza.replaceToppings = secondPizza.replaceToppings;
                        firstPizza.isExtraCheeseAdded = secondPizza.isExtraCheeseAdded;
                        firstPizza.isCustomizable = secondPizza.isCustomizable;
                        firstPizza.crust = secondPizza.crust;
                        firstPizza.defaultToppings = secondPizza.defaultToppings;
                        firstPizza.selectedSizeId = secondPizza.selectedSizeId;
                        firstPizza.selectedCrustId = secondPizza.selectedCrustId;
                        firstPizza.default_crust = secondPizza.default_crust;
                        firstPizza.defaultPrice = secondPizza.defaultPrice;
                        firstPizza.deleteToppings = secondPizza.deleteToppings;
                        firstPizza.isChecked = secondPizza.isChecked;
                        firstPizza.itemId = secondPizza.itemId;
                        firstPizza.qty = secondPizza.qty;
                        firstPizza.totalSizes = secondPizza.totalSizes;
                        firstPizza.totalToppings = secondPizza.totalToppings;
                        firstPizza.totalToppingsid = secondPizza.totalToppingsid;
                        firstPizza.name = secondPizza.name;
                        firstPizza.image = secondPizza.image;
                        firstPizza.discount = secondPizza.discount;
                        firstPizza.dealId = secondPizza.dealId;
                        firstPizza.mrp = secondPizza.mrp;
                        firstPizza.price = secondPizza.price;
                    } else {
                        firstPizza = null;
                    }
                    secondPizza = null;
                } else {
                    secondPizza = null;
                }
                // The slot area is redrawn before the adapter refresh so both reflect the new slot
                // state.
                updateSelectionViews();
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                DominosLog.log(logTag, ex.getMessage());
            }
        }
    }
}
