/*
 * Binds a three-TextView summary panel under a LinearLayout root, looked up once so callers can
 * set its texts through fields. It is created by inflate, or by bind when a containing binding
 * wraps an included view, as the address form binding does. In the nested case every id must lie
 * inside that included subtree.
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

/** View binding of layout/layout_find_store_address_summary.xml, written by hand in the generated shape. */
public final class LayoutFindStoreAddressSummaryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summaryAddress;

  @NonNull
  public final TextView locationSubTitle;

  /**
   * Filled from the id tv_change_address_location_btn, not from a summary_title id, so the field
   * name and layout id must be kept in step by hand.
   */
  @NonNull
  public final TextView summaryTitle;

  private LayoutFindStoreAddressSummaryBinding(@NonNull LinearLayout rootView, @NonNull TextView summaryAddress, @NonNull TextView locationSubTitle, @NonNull TextView summaryTitle) {
    this.rootView = rootView;
    this.summaryAddress = summaryAddress;
    this.locationSubTitle = locationSubTitle;
    this.summaryTitle = summaryTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFindStoreAddressSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFindStoreAddressSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return value is this panel's root; with attachToParent true the
    // root is added by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_find_store_address_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static LayoutFindStoreAddressSummaryBinding bind(@NonNull View rootView) {
    TextView summaryAddress = rootView.findViewById(R.id.summary_address);
    if (summaryAddress == null) throw new NullPointerException("Missing required view with ID: summary_address");
    // This id is also used by the confirm-location layout; findViewById here searches only this
    // panel's subtree and returns its first depth-first match, so a duplicate elsewhere does not
    // interfere.
    TextView locationSubTitle = rootView.findViewById(R.id.location_sub_title);
    if (locationSubTitle == null) throw new NullPointerException("Missing required view with ID: location_sub_title");
    TextView summaryTitle = rootView.findViewById(R.id.tv_change_address_location_btn);
    if (summaryTitle == null) throw new NullPointerException("Missing required view with ID: tv_change_address_location_btn");
    // The root must be a LinearLayout; otherwise this throws ClassCastException after all three
    // lookups succeed.
    return new LayoutFindStoreAddressSummaryBinding((LinearLayout) rootView, summaryAddress, locationSubTitle, summaryTitle);
  }
}
