/*
 * Binds the SelectPickUpLocationActivity layout: it assigns its text, autocomplete, input layout,
 * list and card views to the activity's fields. Four clickable views, the back icon, the menu
 * button and two close icons, all call onViewClicked(View), so the activity distinguishes them by
 * id. The one-argument constructor searches the window decor view, so the content view must
 * already be set. Each lookup throws an exception naming the field when an id is absent or the
 * view has an unexpected class. unbind only drops this object's reference to the activity and
 * rejects a second call.
 */
package com.Bralenor.activity.location;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;
import com.google.android.material.textfield.TextInputLayout;

public class SelectPickUpLocationActivity_ViewBinding implements Unbinder {
    private SelectPickUpLocationActivity target;
    /**
     * These four fields hold the clickable views that were given listeners in the constructor.
     */
    private View viewIvBack;
    private View viewGotoMenuPickup;
    private View viewIvClose;
    private View viewIvCloseRestaurant;

    public SelectPickUpLocationActivity_ViewBinding(SelectPickUpLocationActivity target) {
        // getDecorView covers the whole window, so views in the toolbar and in the content area
        // are found through one root.
        this(target, target.getWindow().getDecorView());
    }

    public SelectPickUpLocationActivity_ViewBinding(final SelectPickUpLocationActivity target, View source) {
        this.target = target;

        View view;
        // When a view is both stored and clicked, it is fetched once as a plain View and then
        // cast, so the same instance gets the listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // The debouncing listener collapses rapid repeat taps into a single onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvHeaderAddress = Utils.findRequiredViewAsType(source, R.id.tv_header_address, "field 'tvHeaderAddress'", TextView.class);
        target.selectRestTxv = Utils.findRequiredViewAsType(source, R.id.select_rest_txv, "field 'selectRestTxv'", TextView.class);
        target.selectPickUpRestTxv = Utils.findRequiredViewAsType(source, R.id.pick_up_rest_txv, "field 'selectPickUpRestTxv'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // The menu button here uses the id goto_menu_pickup, and that is the id the activity's
        // onViewClicked receives through getId().
        view = Utils.findRequiredView(source, R.id.goto_menu_pickup, "field 'mShowMenuBtn' and method 'onViewClicked'");
        target.mShowMenuBtn = Utils.castView(view, R.id.goto_menu_pickup, "field 'mShowMenuBtn'", TextView.class);
        viewGotoMenuPickup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both autocomplete fields must exist in the layout; if either is missing, the constructor
        // throws before any later field is set.
        target.cityAutoComplete = Utils.findRequiredViewAsType(source, R.id.city_autocomplete, "field 'cityAutoComplete'", AutoCompleteTextView.class);
        target.localityAutoComplete = Utils.findRequiredViewAsType(source, R.id.locality_autocomplete, "field 'localityAutoComplete'", AutoCompleteTextView.class);
        target.mDynamicLayout = Utils.findRequiredViewAsType(source, R.id.dynamiclayout, "field 'mDynamicLayout'", LinearLayout.class);
        // findRequiredViewAsType casts for us, so a view with this id that is not a
        // TextInputLayout fails here rather than later in the activity.
        target.mInputLayoutcity = Utils.findRequiredViewAsType(source, R.id.input_layout_city, "field 'mInputLayoutcity'", TextInputLayout.class);
        target.mInputLayoutlocality = Utils.findRequiredViewAsType(source, R.id.input_layout_locality, "field 'mInputLayoutlocality'", TextInputLayout.class);
        target.pickupDeliveryLayout = Utils.findRequiredViewAsType(source, R.id.pickup_delivery_layout, "field 'pickupDeliveryLayout'", LinearLayout.class);
        // The ListView and the two cards below are plain display fields with no listener attached
        // here.
        target.autocompleteList = Utils.findRequiredViewAsType(source, R.id.autocomplete_list, "field 'autocompleteList'", ListView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
        target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tvStoreName'", TextView.class);
        target.tvStoreAddress = Utils.findRequiredViewAsType(source, R.id.tv_store_address, "field 'tvStoreAddress'", TextView.class);
        target.cvStoreDetail = Utils.findRequiredViewAsType(source, R.id.cv_store_detail, "field 'cvStoreDetail'", CardView.class);
        // The two close icons have separate fields but share the same handler, so both feed into
        // one id switch.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_restaurant, "field 'ivCloseRestaurant' and method 'onViewClicked'");
        target.ivCloseRestaurant = Utils.castView(view, R.id.iv_close_restaurant, "field 'ivCloseRestaurant'", ImageView.class);
        viewIvCloseRestaurant = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

  @Override
  public void unbind() {
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
