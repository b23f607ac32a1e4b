/*
 * Robolectric tests that mount the saved-address adapter in a bare RecyclerView inside a plain
 * AppCompatActivity. Each test uses listeners that record which address ids reach the edit and
 * select callbacks. The first test checks each row's texts, that nothing starts chosen, and that
 * tapping one row and then another leaves only the last one chosen. The second checks that an edit
 * tap made between notifyDataSetChanged and the next layout reaches no callback.
 */
package com.Bralenor.activity.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.models.MyAddress;
import com.Bralenor.support.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The saved addresses offered for an order: each shown with its lines, one chosen at a time. */
@RunWith(RobolectricTestRunner.class)
public class SavedAddressAdapterTest {

    /**
     * Builds a test address that shares one formatted line with the others; a null recipient also
     * leaves the phone number null, which lets the first test check that row 1 shows no number.
     */
    private static MyAddress address(String id, String tag, String house, String street, String recipient) {
        MyAddress a = new MyAddress();
        a.address_id = id;
        a.customer_address_name = tag;
        a.building_number = house;
        a.street_name = street;
        a.formatted_address = "Gulshan 1, Gulshan, Dhaka";
        a.recipient_name = recipient;
        a.recipient_number = recipient == null ? null : "01700000000";
        return a;
    }

    @Test
    public void tappingAnAddressChoosesItAlone() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A mutable copy, since List.of alone cannot be changed; the test later reads
        // list.get(1).isSelected from the same objects the adapter holds.
        ArrayList<MyAddress> list = new ArrayList<>(List.of(address("1", "Home", "12", "Road 11", "Rana Ahmed"), address("2", "Work", "7", "Lake Road", null)));
        List<String> chosen = new ArrayList<>();
        SavedAddressAdapter adapter = new SavedAddressAdapter(host, list, new SavedAddressAdapter.OnAddressActionListener() {
            @Override
            public void onEditAddress(int position, MyAddress myAddress) {
            }

            @Override
            public void onSelectAddress(int position, MyAddress myAddress) {
                chosen.add(myAddress.address_id);
            }
        });
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        host.setContentView(rv);
        // Settle is called before children are read, because the rows are only present after the
        // RecyclerView has laid them out.
        Device.settle();

        List<String> first = Device.texts(rv.getChildAt(0));
        assertTrue(first.toString(), first.containsAll(List.of("Home", "12, Road 11", "Gulshan 1, Gulshan, Dhaka", "Rana Ahmed", "01700000000")));
        assertFalse(Device.texts(rv.getChildAt(1)).contains("01700000000"));
        // Nothing is chosen before a tap, and the adapter then reports -1.
        assertEquals(-1, adapter.getSelectedPosition());

        // Taps row 1 and then row 0, so chosen records the ids in tap order, 2 then 1; only row 0
        // may end up selected, and the second tap must clear row 1's isSelected flag.
        rv.getChildAt(1).performClick();
        Device.settle();
        rv.getChildAt(0).performClick();
        Device.settle();
        assertEquals(List.of("2", "1"), chosen);
        assertEquals(0, adapter.getSelectedPosition());
        assertFalse(list.get(1).isSelected);
        assertEquals(View.VISIBLE, rv.getChildAt(0).getVisibility());
    }

    /** Edit tapped right after the list is refreshed, before its rows are laid out again, does nothing instead of crashing. */
    @Test
    public void editTappedDuringARefreshIsIgnored() {
        // Turns ButterKnife's debounced clicks back on so the single tap below is not dropped
        // because of a click made earlier in the same JVM.
        com.Bralenor.activity.location.SelectPickUpLocationActivityTest.enableClicks();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> edited = new ArrayList<>();
        SavedAddressAdapter adapter = new SavedAddressAdapter(host, new ArrayList<>(List.of(address("1", "Home", "12", "Road 11", null))), new SavedAddressAdapter.OnAddressActionListener() {
            @Override
            public void onEditAddress(int position, MyAddress myAddress) {
                edited.add(myAddress.address_id);
            }

            @Override
            public void onSelectAddress(int position, MyAddress myAddress) {
            }
        });
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        host.setContentView(rv);
        Device.settle();

        // notifyDataSetChanged leaves every row's position invalid until the next layout pass; the
        // click below comes before settle lets that pass run, so the edit listener must receive
        // nothing.
        adapter.notifyDataSetChanged();
        rv.getChildAt(0).findViewById(com.dominos.bd.R.id.tv_edit).performClick();
        Device.settle();
        assertTrue(edited.isEmpty());
    }
}
