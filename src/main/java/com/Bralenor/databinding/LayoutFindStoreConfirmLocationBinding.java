/*
 * Binds a location confirmation panel: a loading view of any class, four TextViews and the panel
 * root. inflate creates the tree and passes its root to bind. bind checks the five ids in order
 * and throws on the first absent one. It gives the root view to the constructor twice, once as
 * rootView and once as llConfirmLocationMainLayout, so getRoot() and that field return the same
 * LinearLayout.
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

/** View binding of layout/layout_find_store_confirm_location.xml, written by hand in the generated shape; the panel itself is llConfirmLocationMainLayout. */
public final class LayoutFindStoreConfirmLocationBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so whatever class the layout puts under loading_group is accepted,
   * whether a single view or a container.
   */
  @NonNull
  public final View loadingGroup;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView locationSubTitle;

  @NonNull
  public final TextView serviceHint;

  /**
   * Filled from the id tv_change_location_btn; a layout change renaming that id breaks bind even
   * though this field's name is unchanged.
   */
  @NonNull
  public final TextView changeLocation;

  /**
   * Not found by id: bind passes the root itself here, so hiding or styling this view acts on the
   * whole panel.
   */
  @NonNull
  public final LinearLayout llConfirmLocationMainLayout;

  /**
   * Stores only references; it runs after every check in bind has passed, so each NonNull holds.
   */
  private LayoutFindStoreConfirmLocationBinding(@NonNull LinearLayout rootView, @NonNull View loadingGroup, @NonNull TextView locationText, @NonNull TextView locationSubTitle, @NonNull TextView serviceHint, @NonNull TextView changeLocation, @NonNull LinearLayout llConfirmLocationMainLayout) {
    this.rootView = rootView;
    this.loadingGroup = loadingGroup;
    this.locationText = locationText;
    this.locationSubTitle = locationSubTitle;
    this.serviceHint = serviceHint;
    this.changeLocation = changeLocation;
    this.llConfirmLocationMainLayout = llConfirmLocationMainLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFindStoreConfirmLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root's layout_* attributes produce no layout params at
    // inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFindStoreConfirmLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the panel root, not the parent;
    // attaching, when requested, is done by addView.
    View root = inflater.inflate(R.layout.layout_find_store_confirm_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static LayoutFindStoreConfirmLocationBinding bind(@NonNull View rootView) {
    // Lookups run loading_group, location_text, location_sub_title, tv_service_hint,
    // tv_change_location_btn; only the first absent one is reported.
    View loadingGroup = rootView.findViewById(R.id.loading_group);
    if (loadingGroup == null) throw new NullPointerException("Missing required view with ID: loading_group");
    TextView locationText = rootView.findViewById(R.id.location_text);
    if (locationText == null) throw new NullPointerException("Missing required view with ID: location_text");
    TextView locationSubTitle = rootView.findViewById(R.id.location_sub_title);
    if (locationSubTitle == null) throw new NullPointerException("Missing required view with ID: location_sub_title");
    // The tv_service_hint id feeds the serviceHint field, so that lookup must change with any
    // rename of the layout id.
    TextView serviceHint = rootView.findViewById(R.id.tv_service_hint);
    if (serviceHint == null) throw new NullPointerException("Missing required view with ID: tv_service_hint");
    TextView changeLocation = rootView.findViewById(R.id.tv_change_location_btn);
    if (changeLocation == null) throw new NullPointerException("Missing required view with ID: tv_change_location_btn");
    // The cast root is passed both as rootView and as llConfirmLocationMainLayout; a
    // non-LinearLayout root throws ClassCastException here.
    return new LayoutFindStoreConfirmLocationBinding((LinearLayout) rootView, loadingGroup, locationText, locationSubTitle, serviceHint, changeLocation, (LinearLayout) rootView);
  }
}
