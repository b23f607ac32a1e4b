/*
 * Robolectric test of the mix-and-match EDV list: a store is taken at a point, the screen is built
 * with a plain intent and its list is waited for. The test then checks prices, the savings text
 * after one Add, and the switch's filtering, all against the list adapter's items.
 */
package com.Bralenor.activity.edv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.adapters.EdvListAdapter;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.dominos.bd.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EdvMixMatchListActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Copies the adapter's items, so later list changes don't alter the returned list.
     */
    private static List<MenuItemModel> shown(EdvMixMatchListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return new ArrayList<>(((EdvListAdapter) list.getAdapter()).getItems());
    }

    @Test
    public void theHighlightedSizeTabPricesTheDealsPizzasAndSavingsAndTheSwitchKeepsVegItems() {
        Device.takeStoreAt(23.7925, 90.4078);
        EdvMixMatchListActivity screen = Robolectric.buildActivity(EdvMixMatchListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EdvMixMatchListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Device.settleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);

        for (MenuItemModel item : shown(screen)) {
            // opens on the medium tab: pizzas at the deal's medium price, sides at the side price
            assertEquals(item.name, item.crust != null ? 249f : 79f, item.getTotalPriceIncludingSidesEDV49(item), 0.001);
        }
        MenuItemModel first = shown(screen).get(0);
        list.getChildAt(0).findViewById(R.id.edv_item_add).performClick();
        // The expected saving is the first item's old price minus 249, rounded and put after the
        // currency string; for example, an old price of 399 gives 150.
        String saved = screen.getString(R.string.rupees) + Math.round(Float.parseFloat(first.getOldPriceForCrust()) - 249);
        String told = ((android.widget.TextView) screen.findViewById(R.id.informative_text)).getText().toString();
        assertTrue(told, told.contains(saved));

        ((Switch) screen.findViewById(R.id.switch1)).setChecked(true);
        // Runs the main loop for 300 ms so the switch's filtering takes effect.
        Device.settleUntil(() -> false, 300);
        List<String> names = new ArrayList<>();
        for (MenuItemModel item : shown(screen)) names.add(item.name);
        assertFalse(names.toString(), names.contains("Chicken Dominator") || names.contains("Chicken Wings"));
        assertTrue(names.toString(), names.contains("Margherita") && names.contains("Garlic Breadsticks"));
        // The count text must match the number of items left.
        assertEquals(names.size() + " items", ((android.widget.TextView) screen.findViewById(R.id.items_count)).getText().toString());
    }
}
