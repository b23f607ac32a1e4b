package navigation;

import com.Bralenor.MyApplication;
import com.Bralenor.customviews.navigation.CustomBottomNavData;
import com.Bralenor.utils.PrefsUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * Keeps the bottom navigation items last shown, as JSON in the preferences.
 */
public class BottomNavItems {
    public static final String PREF_BOTTOM_NAV_ITEMS = "pref_bottom_nav_items";

    public static void save(List<CustomBottomNavData> items) {
        PrefsUtil.putString(MyApplication.getInstance(), PREF_BOTTOM_NAV_ITEMS, new Gson().toJson(items));
    }
}
