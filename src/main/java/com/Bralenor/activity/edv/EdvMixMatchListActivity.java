package com.Bralenor.activity.edv;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import com.Bralenor.adapters.EdvListAdapter;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.models.edv.EdvMixMatchList;
import com.dominos.bd.R;

import java.util.ArrayList;

/**
 * The EDV mix-and-match list: the EDV deal screen with a size tab (medium or regular pizzas) and a
 * veg-only switch over the deal's items. The chosen size is the size the deal's pizzas are picked
 * in, so their prices and savings follow it, from the first load on.
 */
public class EdvMixMatchListActivity extends Edv49Activity {
    LinearLayout mTabsLayout;
    CustomTextView mMediumPizzaText;
    CustomTextView mRegularPizzaText;
    Switch mSwitch;
    View mTransAppBarLayout;
    RadioButton mAllPizaaFilter;
    RadioButton mVegPizaaFilter;
    RadioButton mNonVegPizaaFilter;

    private String selectedSize = "Medium";
    private ArrayList<MenuItemModel> allItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabsLayout.setVisibility(View.VISIBLE);
        mSwitch.setOnCheckedChangeListener((button, checked) -> showItems());
        highlightTabs();
    }

    @Override
    void onEdvDataLoaded(EdvMixMatchList response) {
        super.onEdvDataLoaded(response);
        showItems();
    }

    @Override
    void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.medium_pizza_txt || id == R.id.regular_pizza_txt) {
            selectedSize = id == R.id.medium_pizza_txt ? "Medium" : "Regular";
            highlightTabs();
            showItems();
        } else {
            super.onViewClicked(view);
        }
    }

    private void highlightTabs() {
        boolean medium = "Medium".equals(selectedSize);
        mMediumPizzaText.setBackground(getDrawable(medium ? R.drawable.filter_selected_bg : R.drawable.filter_unselect_bg));
        mRegularPizzaText.setBackground(getDrawable(medium ? R.drawable.filter_unselect_bg : R.drawable.filter_selected_bg));
    }

    /**
     * Shows the deal's sides and the pizzas offered in the chosen size, each set to that size;
     * with the switch on, veg items only.
     */
    private void showItems() {
        EdvListAdapter adapter = (EdvListAdapter) mEdvDataRecyclerView.getAdapter();
        if (adapter == null) return;
        if (allItems == null) allItems = new ArrayList<>(adapter.getItems());
        ArrayList<MenuItemModel> shown = new ArrayList<>();
        for (MenuItemModel item : allItems) {
            if (mSwitch.isChecked() && item.productType == 1) continue;
            if (item.crust == null) {
                shown.add(item);
                continue;
            }
            for (MenuItemModel.Crust crust : item.crust) {
                MenuItemModel.Size size = sizeNamed(crust);
                if (size != null) {
                    item.selectedCrustId = crust.id;
                    item.selectedSizeId = size.id;
                    item.discount = Math.round(size.mrp - size.price);
                    shown.add(item);
                    break;
                }
            }
        }
        adapter.updateList(shown);
        mItemsCountInCurrentList.setFormattedText(getString(R.string.items), String.valueOf(shown.size()));
    }

    private MenuItemModel.Size sizeNamed(MenuItemModel.Crust crust) {
        if (crust.sizes == null) return null;
        for (MenuItemModel.Size size : crust.sizes) {
            if (selectedSize.equalsIgnoreCase(size.name)) return size;
        }
        return null;
    }
}
