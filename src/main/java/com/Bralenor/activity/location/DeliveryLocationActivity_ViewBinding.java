/*
 * Wires DeliveryLocationActivity's annotated fields to views in a given tree. The constructor
 * finds each view by ID and assigns it, then attaches debouncing click listeners to the back
 * arrow, the close-search icon and the current-location row, all of which call onViewClicked.
 * unbind reverses this by nulling the fields and detaching those listeners, and a second call
 * throws.
 */
package com.Bralenor.activity.location;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;
import com.google.android.material.textfield.TextInputLayout;

public class DeliveryLocationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private DeliveryLocationActivity target;
  
  /**
   * The clickable views are kept separately so unbind can detach their listeners after the
   * activity's fields are nulled.
   */
  private View viewIvCloseSearch;
  
  private View viewIvBack;
  
  private View viewRlCurrentLocation;
  
  /**
   * Searches the window's decor view, so the binding must be created after setContentView, as
   * onCreate does through ButterKnife.bind(this); otherwise the IDs are not found.
   */
  public DeliveryLocationActivity_ViewBinding(DeliveryLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }
  
  public DeliveryLocationActivity_ViewBinding(final DeliveryLocationActivity target, View source) {
    this.target = target;
    // The description string names the field and method in the exception thrown when the layout
    // lacks this ID.
    View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    this.viewIvBack = view;
    // DebouncingOnClickListener ignores a second click delivered before the main thread resets it,
    // so a double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    // findRequiredViewAsType does the lookup and the cast together; a view of the wrong type fails
    // here rather than at first use.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etSearchLocation = Utils.findRequiredViewAsType(source, R.id.et_search_location, "field 'etSearchLocation'", EditText.class);
    target.tilSearchLocation = Utils.findRequiredViewAsType(source, R.id.til_search_location, "field 'tilSearchLocation'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close_search, "field 'ivCloseSearch' and method 'onViewClicked'");
    target.ivCloseSearch = Utils.castView(view, R.id.iv_close_search, "field 'ivCloseSearch'", ImageView.class);
    this.viewIvCloseSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    target.viewAddress = Utils.findRequiredView(source, R.id.view_address, "field 'viewAddress'");
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.dottedViewCurrentLocation = Utils.findRequiredView(source, R.id.dotted_view_current_location, "field 'dottedViewCurrentLocation'");
    target.rlOrCurrentLocation = Utils.findRequiredViewAsType(source, R.id.rl_or_current_location, "field 'rlOrCurrentLocation'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_current_location, "field 'cvCurrentLocation' and method 'onViewClicked'");
    target.cvCurrentLocation = Utils.castView(view, R.id.rl_current_location, "field 'cvCurrentLocation'", RelativeLayout.class);
    this.viewRlCurrentLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    target.dottedViewRecentSearch = Utils.findRequiredView(source, R.id.dotted_view_recent_search, "field 'dottedViewRecentSearch'");
    target.rlOrRecentSearch = Utils.findRequiredViewAsType(source, R.id.rl_or_recent_search, "field 'rlOrRecentSearch'", RelativeLayout.class);
    target.rvRecentSearches = Utils.findRequiredViewAsType(source, R.id.rv_recent_searches, "field 'rvRecentSearches'", RecyclerView.class);
    target.llRecentSearches = Utils.findRequiredViewAsType(source, R.id.ll_recent_searches, "field 'llRecentSearches'", LinearLayout.class);
    target.autocompleteList = Utils.findRequiredViewAsType(source, R.id.autocomplete_list, "field 'autocompleteList'", ListView.class);
    target.pbSearch = Utils.findRequiredViewAsType(source, R.id.pb_search, "field 'pbSearch'", ProgressBar.class);
    target.rlotherLayout = Utils.findRequiredViewAsType(source, R.id.rl_other_layout, "field 'rlotherLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }
  
  /**
   * All fields are nulled first, then the three listeners are removed so the views no longer hold
   * references to the activity.
   */
  public void unbind() {
    DeliveryLocationActivity deliveryLocationActivity = this.target;
    if (deliveryLocationActivity != null) {
      this.target = null;
      deliveryLocationActivity.ivBack = null;
      deliveryLocationActivity.toolbar = null;
      deliveryLocationActivity.etSearchLocation = null;
      deliveryLocationActivity.tilSearchLocation = null;
      deliveryLocationActivity.ivCloseSearch = null;
      deliveryLocationActivity.viewAddress = null;
      deliveryLocationActivity.rlSearch = null;
      deliveryLocationActivity.dottedViewCurrentLocation = null;
      deliveryLocationActivity.rlOrCurrentLocation = null;
      deliveryLocationActivity.cvCurrentLocation = null;
      deliveryLocationActivity.dottedViewRecentSearch = null;
      deliveryLocationActivity.rlOrRecentSearch = null;
      deliveryLocationActivity.rvRecentSearches = null;
      deliveryLocationActivity.llRecentSearches = null;
      deliveryLocationActivity.autocompleteList = null;
      deliveryLocationActivity.pbSearch = null;
      deliveryLocationActivity.rlotherLayout = null;
      deliveryLocationActivity.tvTitle = null;
      this.viewIvBack.setOnClickListener(null);
      this.viewIvBack = null;
      this.viewIvCloseSearch.setOnClickListener(null);
      this.viewIvCloseSearch = null;
      this.viewRlCurrentLocation.setOnClickListener(null);
      this.viewRlCurrentLocation = null;
      return;
    } 
    // Reached when target is already null, meaning unbind was called twice.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
