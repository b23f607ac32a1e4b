/*
 * Binds the cart's address chooser: a back icon, a header, an included no-address panel wrapped in
 * its own binding, a choose-address container with a RecyclerView of saved addresses, an
 * add-address text and a bottom confirm text. inflate passes the inflated root to bind. bind
 * checks seven ids under the root, each with a literal error message, then builds the nested
 * binding for the included panel inside the constructor call.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.dominos.bd.R;

/**
 * View binding of layout/address_list_cart.xml, written by hand in the generated shape. The add
 * button is btnAddNewAddress, the view tv_add_new_address the screen's click handler names.
 */
public final class AddressListCartBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvHeader;

  /**
   * Built from the view with id layout_no_address, but only inside the final constructor call, so
   * that binding's bind runs only after all seven lookups here have passed.
   */
  @NonNull
  public final AddressListCartNoAddressBinding layoutNoAddress;

  @NonNull
  public final LinearLayout llChooseAddress;

  /**
   * Only the view is held here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvSavedAddresses;

  @NonNull
  public final TextView btnAddNewAddress;

  @NonNull
  public final TextView tvBottomConfirm;

  private AddressListCartBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvHeader,
      @NonNull AddressListCartNoAddressBinding layoutNoAddress, @NonNull LinearLayout llChooseAddress,
      @NonNull RecyclerView rvSavedAddresses, @NonNull TextView btnAddNewAddress, @NonNull TextView tvBottomConfirm) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvHeader = tvHeader;
    this.layoutNoAddress = layoutNoAddress;
    this.llChooseAddress = llChooseAddress;
    this.rvSavedAddresses = rvSavedAddresses;
    this.btnAddNewAddress = btnAddNewAddress;
    this.tvBottomConfirm = tvBottomConfirm;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressListCartBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressListCartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so the call returns the layout root for bind; attaching is done by
    // hand and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.address_list_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static AddressListCartBinding bind(@NonNull View rootView) {
    // Each lookup is checked right away, so the first absent view in this order is reported.
    // Messages carry id names as literal text, so a renamed id must be changed in both places.
    ImageView ivBack = rootView.findViewById(R.id.iv_back);
    if (ivBack == null) throw new NullPointerException("Missing required view with ID: iv_back");
    TextView tvHeader = rootView.findViewById(R.id.tv_header);
    if (tvHeader == null) throw new NullPointerException("Missing required view with ID: tv_header");
    View layoutNoAddress = rootView.findViewById(R.id.layout_no_address);
    if (layoutNoAddress == null) throw new NullPointerException("Missing required view with ID: layout_no_address");
    LinearLayout llChooseAddress = rootView.findViewById(R.id.ll_choose_address);
    if (llChooseAddress == null) throw new NullPointerException("Missing required view with ID: ll_choose_address");
    RecyclerView rvSavedAddresses = rootView.findViewById(R.id.rv_saved_addresses);
    if (rvSavedAddresses == null) throw new NullPointerException("Missing required view with ID: rv_saved_addresses");
    TextView btnAddNewAddress = rootView.findViewById(R.id.tv_add_new_address);
    if (btnAddNewAddress == null) throw new NullPointerException("Missing required view with ID: tv_add_new_address");
    TextView tvBottomConfirm = rootView.findViewById(R.id.tv_bottom_confirm);
    if (tvBottomConfirm == null) throw new NullPointerException("Missing required view with ID: tv_bottom_confirm");
    // The cast requires the root to be a LinearLayout, and the nested bind for the no-address
    // panel runs here; any exception it throws passes out of this method.
    return new AddressListCartBinding((LinearLayout) rootView, ivBack, tvHeader, AddressListCartNoAddressBinding.bind(layoutNoAddress),
        llChooseAddress, rvSavedAddresses, btnAddNewAddress, tvBottomConfirm);
  }
}
