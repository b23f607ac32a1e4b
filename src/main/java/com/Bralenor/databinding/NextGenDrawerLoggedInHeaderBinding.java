/*
 * Binds the logged-in header layout, a LinearLayout with two TextViews. It is used on its own
 * through inflate, or by NextGenDrawerBinding.bind, which passes the included header view to bind
 * here. bind checks both TextViews inside a labeled block and reports the first missing one by
 * resource name.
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

/** View binding of layout/next_gen_drawer_logged_in_header.xml, written by hand in the generated shape. */
public final class NextGenDrawerLoggedInHeaderBinding {
  /**
   * The view given to bind. When nested in the drawer, it is the container found under
   * logged_in_header, so that element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userNameView;

  @NonNull
  public final TextView userNumberView;

  private NextGenDrawerLoggedInHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView userNameView, @NonNull TextView userNumberView) {
    this.rootView = rootView;
    this.userNameView = userNameView;
    this.userNumberView = userNumberView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextGenDrawerLoggedInHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation; the caller attaches the root and supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextGenDrawerLoggedInHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned root is the header itself, because attachToRoot is false. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.next_gen_drawer_logged_in_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextGenDrawerLoggedInHeaderBinding bind(@NonNull View rootView) {
    // Remembers the id being tried, so the throw below can name it.
    int id;
    missingId: {
      id = R.id.user_name_view;
      TextView userNameView = rootView.findViewById(id);
      if (userNameView == null) break missingId;
      id = R.id.user_number_view;
      TextView userNumberView = rootView.findViewById(id);
      if (userNumberView == null) break missingId;
      // The cast happens only after both lookups succeed. A non-LinearLayout root throws a
      // ClassCastException rather than the missing-view message.
      return new NextGenDrawerLoggedInHeaderBinding((LinearLayout) rootView, userNameView,
          userNumberView);
    }
    // Turns the failing id into its package:type/entry name; for example, a missing second
    // TextView yields a name ending in id/user_number_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
