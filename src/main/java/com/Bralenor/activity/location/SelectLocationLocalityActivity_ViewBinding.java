/*
 * Wires the views of a SelectLocationLocalityActivity layout into the activity's fields and sends
 * taps on the back icon and the menu button to its onClick(View). The one-argument constructor
 * looks views up in the activity's window decor view, so it must run after the content view is
 * set. Each lookup throws if its id is missing or the view is of the wrong type. unbind nulls
 * every bound field, detaches both click listeners, and may run only once.
 */
package com.Bralenor.activity.location;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class SelectLocationLocalityActivity_ViewBinding implements Unbinder {
    private SelectLocationLocalityActivity target;
    /**
     * The clickable views are kept here as well because unbind nulls the activity's fields before
     * it detaches the listeners.
     */
    private View viewIvBack;
    private View viewGotoMenubtn;

    public SelectLocationLocalityActivity_ViewBinding(SelectLocationLocalityActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectLocationLocalityActivity_ViewBinding(final SelectLocationLocalityActivity target, View source) {
        this.target = target;

        View view;
        // The description string is only used in the exception message when iv_back is absent, so
        // it names both the field and the method that needed the view.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // ButterKnife's debouncing listener drops a repeat tap that arrives before the first one
        // has been handled, so onClick runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.goto_menubtn, "field 'mShowMenuBtn' and method 'onClick'");
        target.mShowMenuBtn = Utils.castView(view, R.id.goto_menubtn, "field 'mShowMenuBtn'", TextView.class);
        viewGotoMenubtn = view;
        // The menu button shares onClick with the back icon, so the activity has to tell the two
        // apart by the tapped view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.cityAutoComplete = Utils.findRequiredViewAsType(source, R.id.city_autocomplete, "field 'cityAutoComplete'", AutoCompleteTextView.class);
        target.localityAutoComplete = Utils.findRequiredViewAsType(source, R.id.locality_autocomplete, "field 'localityAutoComplete'", AutoCompleteTextView.class);
        target.mDynamicLayout = Utils.findRequiredViewAsType(source, R.id.dynamiclayout, "field 'mDynamicLayout'", LinearLayout.class);
        target.mPickupDeliveryLayout = Utils.findRequiredViewAsType(source, R.id.pickup_delivery_layout, "field 'mPickupDeliveryLayout'", LinearLayout.class);
    }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared first, so a second unbind fails at the guard while
    // the clearing below still works on the old target.
    SelectLocationLocalityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.mToolbar = null;
    target.mShowMenuBtn = null;
    target.cityAutoComplete = null;
    target.localityAutoComplete = null;
    target.mDynamicLayout = null;
    target.mPickupDeliveryLayout = null;

    // The saved view references are used here because target.ivBack and target.mShowMenuBtn are
    // already null at this point.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewGotoMenubtn.setOnClickListener(null);
    viewGotoMenubtn = null;
  }
}
