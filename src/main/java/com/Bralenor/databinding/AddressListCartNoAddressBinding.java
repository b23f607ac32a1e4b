/*
 * Gives typed access to the address_list_cart_no_address layout: a LinearLayout root and one
 * TextView found by ID. inflate builds the view tree and passes it to bind, which checks the child
 * and stores both views through the private constructor.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/address_list_cart_no_address.xml, written by hand in the generated shape. */
public final class AddressListCartNoAddressBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind passes the root for both arguments, so this
   * field and getRoot() return one LinearLayout.
   */
  @NonNull
  public final LinearLayout llNoAddress;

  @NonNull
  public final TextView tvAddAddress;

  private AddressListCartNoAddressBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llNoAddress, @NonNull TextView tvAddAddress) {
    this.rootView = rootView;
    this.llNoAddress = llNoAddress;
    this.tvAddAddress = tvAddAddress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressListCartNoAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.address_list_cart_no_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressListCartNoAddressBinding bind(@NonNull View rootView) {
    TextView tvAddAddress = rootView.findViewById(R.id.tv_add_address);
    if (tvAddAddress == null) throw new NullPointerException("Missing required view with ID: tv_add_address");
    return new AddressListCartNoAddressBinding((LinearLayout) rootView, (LinearLayout) rootView, tvAddAddress);
  }
}
