package homewidgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;

import adapters.HomeAdapter;

/**
 * The delivery / pick-up choice on the home screen with the current address. Choosing is stored
 * in the preferences and told to the listener, which redraws the header; the address line opens
 * the location search.
 */
public class DeliveryWidget {

    private final HomeActivity activity;
    private final WidgetModel widgetModel;
    private final HomeAdapter.HomeListener listener;

    private TextView deliveryOption;
    private TextView pickupOption;
    private TextView addressText;

    public DeliveryWidget(HomeActivity activity, WidgetModel widgetModel, HomeAdapter.HomeListener listener) {
        this.activity = activity;
        this.widgetModel = widgetModel;
        this.listener = listener;
    }

    /**
     * Adds the widget to the container at the given index, or at the end when index is null, and
     * tags it.
     */
    public void attach(ViewGroup container, Integer index, String tag) {
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_delivery, container, false);
        view.setTag(tag);
        WidgetViews.bindTitle((TextView) view.findViewById(R.id.widgetDeliveryTitle), widgetModel.label);
        deliveryOption = view.findViewById(R.id.tvDeliveryOption);
        pickupOption = view.findViewById(R.id.tvPickupOption);
        addressText = view.findViewById(R.id.tvWidgetAddress);

        deliveryOption.setOnClickListener(v -> chooseDelivery());
        pickupOption.setOnClickListener(v -> choosePickup());
        addressText.setOnClickListener(v -> listener.openManualLocationSearch());
        showChoice();

        if (index == null) {
            container.addView(view);
        } else {
            container.addView(view, index);
        }
    }

    private void chooseDelivery() {
        PrefsUtil.putBoolean(activity, "pref_is_delivery", true);
        showChoice();
        listener.updateOrderType();
        // Delivery needs an address; without one the location search opens.
        if (StringUtils.isEmpty(PrefsUtil.getString(activity, "address", ""))) {
            listener.openManualLocationSearch();
        }
    }

    private void choosePickup() {
        PrefsUtil.putBoolean(activity, "pref_is_delivery", false);
        PrefsUtil.putString(activity, "order_type", "P");
        showChoice();
        listener.updateOrderType();
    }

    /** Marks the stored choice and shows the stored address. */
    private void showChoice() {
        boolean delivery = PrefsUtil.getBoolean(activity, "pref_is_delivery", false);
        deliveryOption.setSelected(delivery);
        pickupOption.setSelected(!delivery);
        String address = PrefsUtil.getString(activity, "address", "");
        addressText.setText(StringUtils.isEmpty(address) ? activity.getString(R.string.text_choose_location) : address);
    }
}
