package com.Bralenor.customviews.navigation;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.MyApplication;
import com.Bralenor.R;
import com.Bralenor.activity.MenuActivity;
import com.Bralenor.activity.OffersActivity;
import com.Bralenor.activity.reward.EnrollNowRewardActivity;
import com.Bralenor.activity.reward.PotpPointsActivity;
import com.Bralenor.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import bottomnav.BottomNavAdapter;
import navigation.CartNavigator;

/**
 * The home screen's bottom navigation bar: Home, Menu, Offers, Rewards (only with a loyalty card
 * code stored) and Cart, side by side, each with a title, an icon and a badge count. Taps are
 * reported to the hosting activity when it is a BottomNavAdapter.OnNavItemClickListener.
 */
public class CustomBottomNav extends FrameLayout {
    public static final String ITEM_HOME = "Home";
    public static final String ITEM_MENU = "Menu";
    public static final String ITEM_OFFERS = "Offers";
    public static final String ITEM_REWARDS = "Rewards";
    public static final String ITEM_CART = "Cart";

    private final ArrayList<CustomBottomNavData> dataList = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final GridLayoutManager layoutManager;
    private final BottomNavAdapter adapter;

    public CustomBottomNav(Context context) {
        this(context, null);
    }

    public CustomBottomNav(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new BottomNavAdapter(dataList, findListener(context));
        recyclerView.setAdapter(adapter);
        // The items come with the first refresh.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static BottomNavAdapter.OnNavItemClickListener findListener(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof BottomNavAdapter.OnNavItemClickListener) {
                return (BottomNavAdapter.OnNavItemClickListener) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Rebuilds every item. The cart badge takes the app's cart count, or keeps its last count
     * while the app has none.
     */
    public void refresh(Context context) {
        CustomBottomNavData oldCart = getItem(ITEM_CART);
        int cartCount = oldCart != null ? oldCart.getCount() : 0;
        Integer appCartCount = MyApplication.getInstance().getCartCountLiveData().getValue();
        if (appCartCount != null) {
            cartCount = appCartCount;
        }
        dataList.clear();
        dataList.add(new CustomBottomNavData(ITEM_HOME, context.getString(R.string.nav_home), R.drawable.ic_nav_home, 0, null));
        dataList.add(new CustomBottomNavData(ITEM_MENU, context.getString(R.string.nav_menu), R.drawable.ic_nav_menu, 0, MenuActivity.class.getName()));
        dataList.add(new CustomBottomNavData(ITEM_OFFERS, context.getString(R.string.nav_offers), R.drawable.ic_nav_offers, 0, OffersActivity.class.getName()));
        CustomBottomNavData rewards = buildRewardsItem(context);
        if (rewards != null) {
            dataList.add(rewards);
        }
        dataList.add(new CustomBottomNavData(ITEM_CART, context.getString(R.string.nav_cart), R.drawable.ic_nav_cart, cartCount,
                CartNavigator.CART_ACTIVITY));
        showItems();
    }

    /**
     * Shows, updates or removes the Rewards item after the loyalty state changed: it is there
     * while a loyalty card code is stored, opening the points screen for enrolled users and
     * enrolment otherwise.
     */
    public void refreshRewards(Context context) {
        int index = indexOf(ITEM_REWARDS);
        CustomBottomNavData rewards = buildRewardsItem(context);
        if (index >= 0) {
            if (rewards == null) {
                dataList.remove(index);
            } else {
                dataList.set(index, rewards);
            }
        } else if (rewards != null) {
            int cartIndex = indexOf(ITEM_CART);
            dataList.add(cartIndex >= 0 ? cartIndex : dataList.size(), rewards);
        }
        showItems();
    }

    private CustomBottomNavData buildRewardsItem(Context context) {
        if (PrefsUtil.getString(context, "pref_loyality_card_code", "").isEmpty()) {
            return null;
        }
        Class<?> target = PrefsUtil.getBoolean(context, "pref_user_enrollment", false)
                ? PotpPointsActivity.class : EnrollNowRewardActivity.class;
        return new CustomBottomNavData(ITEM_REWARDS, context.getString(R.string.nav_rewards), R.drawable.ic_nav_rewards, 0, target.getName());
    }

    /** The item of that name, or null. */
    public CustomBottomNavData getItem(String name) {
        int index = indexOf(name);
        return index >= 0 ? dataList.get(index) : null;
    }

    /** Puts item in the place of the item of that name; an unknown name changes nothing. */
    public void updateItem(String name, CustomBottomNavData item) {
        int index = indexOf(name);
        if (index >= 0) {
            dataList.set(index, item);
            adapter.notifyItemChanged(index);
        }
    }

    /** The items as shown, in order. */
    public List<CustomBottomNavData> getDataList() {
        return new ArrayList<>(dataList);
    }

    private int indexOf(String name) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private void showItems() {
        layoutManager.setSpanCount(Math.max(1, dataList.size()));
        adapter.notifyDataSetChanged();
    }
}
