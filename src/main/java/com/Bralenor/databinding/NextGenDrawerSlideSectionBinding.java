/*
 * Binds the slide section layout, a LinearLayout holding a custom DotIndicatorView, a Button and a
 * title TextView. NextGenDrawerBinding calls bind here on the included slide section view, and
 * inflate offers the same binding on its own. bind tries the three ids in order inside a labeled
 * block; the first null exits to a throw that names the failing resource.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.Bralenor.nextGenNavDrawer.presentation.views.DotIndicatorView;
import com.dominos.bd.R;

/** View binding of layout/next_gen_drawer_slide_section.xml, written by hand in the generated shape. */
public final class NextGenDrawerSlideSectionBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the custom indicator class, so the view carrying dot_indicator must be that class or
   * a subclass.
   */
  @NonNull
  public final DotIndicatorView dotIndicator;

  @NonNull
  public final Button signupBtn;

  @NonNull
  public final TextView slideTitle;

  private NextGenDrawerSlideSectionBinding(@NonNull LinearLayout rootView,
      @NonNull DotIndicatorView dotIndicator, @NonNull Button signupBtn,
      @NonNull TextView slideTitle) {
    this.rootView = rootView;
    this.dotIndicator = dotIndicator;
    this.signupBtn = signupBtn;
    this.slideTitle = slideTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextGenDrawerSlideSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextGenDrawerSlideSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, which keeps the section root as the return value. Attaching is
    // the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.next_gen_drawer_slide_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextGenDrawerSlideSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dot_indicator;
      // findViewById's generic return is cast on assignment. A view with this id but another class
      // gives a ClassCastException, not the missing-view exception.
      DotIndicatorView dotIndicator = rootView.findViewById(id);
      if (dotIndicator == null) break missingId;
      id = R.id.signup_btn;
      Button signupBtn = rootView.findViewById(id);
      if (signupBtn == null) break missingId;
      id = R.id.slide_title;
      TextView slideTitle = rootView.findViewById(id);
      if (slideTitle == null) break missingId;
      // Reached only after all three lookups succeed; the root must be a LinearLayout for this
      // cast.
      return new NextGenDrawerSlideSectionBinding((LinearLayout) rootView, dotIndicator, signupBtn,
          slideTitle);
    }
    // id here is the last one tried, so the message names exactly the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
