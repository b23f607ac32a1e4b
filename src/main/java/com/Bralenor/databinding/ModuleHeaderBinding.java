/*
 * Binds the module header layout, a LinearLayout root with one title TextView. inflate funnels
 * into bind, which throws if that TextView is absent.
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

/** View binding of layout/module_header.xml, written by hand in the generated shape. */
public final class ModuleHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvModuleTitle;

  private ModuleHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvModuleTitle) {
    this.rootView = rootView;
    this.tvModuleTitle = tvModuleTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. With attachToParent true, it must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.module_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static ModuleHeaderBinding bind(@NonNull View rootView) {
    // The message names the XML id tv_module_title, not the field tvModuleTitle.
    TextView tvModuleTitle = rootView.findViewById(R.id.tv_module_title);
    if (tvModuleTitle == null) throw new NullPointerException("Missing required view with ID: tv_module_title");
    // Fails with a ClassCastException if the layout's root is not a LinearLayout.
    return new ModuleHeaderBinding((LinearLayout) rootView, tvModuleTitle);
  }
}
