/*
 * Binds the navigation drawer layout, rooted at a DrawerLayout, and composes two nested bindings
 * for its logged-in header and its slide section. bind walks the ids in a fixed order inside a
 * labeled block. For each of the two included sections, it finds the container view and
 * immediately delegates to that section's own bind, which checks the section's children and casts
 * its root to LinearLayout. A missing direct child breaks out to the shared error path below the
 * block. A failure inside a nested bind throws from that nested class instead, with the nested
 * view's id in its message.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dominos.bd.R;

/** View binding of layout/next_gen_drawer.xml, written by hand in the generated shape. */
public final class NextGenDrawerBinding {
  /**
   * The drawer root returned by getRoot. bind casts the passed view to DrawerLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout clHeaderModule;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final RecyclerView leftMenuList;

  /**
   * A nested binding rather than a view. Its getRoot is the included LinearLayout, and its fields
   * reach the header's two TextViews.
   */
  @NonNull
  public final NextGenDrawerLoggedInHeaderBinding loggedInHeader;

  @NonNull
  public final LinearLayout navContent;

  /**
   * Also a nested binding; its fields give access to the slide section's indicator, button and
   * title.
   */
  @NonNull
  public final NextGenDrawerSlideSectionBinding slideSection;

  @NonNull
  public final TextView userId;

  @NonNull
  public final TextView version;

  private NextGenDrawerBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout clHeaderModule,
      @NonNull FrameLayout contentContainer, @NonNull RecyclerView leftMenuList,
      @NonNull NextGenDrawerLoggedInHeaderBinding loggedInHeader, @NonNull LinearLayout navContent,
      @NonNull NextGenDrawerSlideSectionBinding slideSection, @NonNull TextView userId,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.clHeaderModule = clHeaderModule;
    this.contentContainer = contentContainer;
    this.leftMenuList = leftMenuList;
    this.loggedInHeader = loggedInHeader;
    this.navContent = navContent;
    this.slideSection = slideSection;
    this.userId = userId;
    this.version = version;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextGenDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextGenDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the drawer root, not the parent. The addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.next_gen_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextGenDrawerBinding bind(@NonNull View rootView) {
    // Held outside the block so that the error path knows which lookup broke out.
    int id;
    missingId: {
      id = R.id.cl_header_module;
      FrameLayout clHeaderModule = rootView.findViewById(id);
      if (clHeaderModule == null) break missingId;
      id = R.id.content_container;
      FrameLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) break missingId;
      id = R.id.left_menu_list;
      RecyclerView leftMenuList = rootView.findViewById(id);
      if (leftMenuList == null) break missingId;
      id = R.id.logged_in_header;
      // Looked up as a plain View because its concrete type is checked only by the nested bind,
      // which casts it to LinearLayout.
      View loggedInHeader = rootView.findViewById(id);
      if (loggedInHeader == null) break missingId;
      // Runs before nav_content is looked up, so a broken header section is reported before any
      // later missing id in this layout.
      NextGenDrawerLoggedInHeaderBinding binding_loggedInHeader =
          NextGenDrawerLoggedInHeaderBinding.bind(loggedInHeader);
      id = R.id.nav_content;
      LinearLayout navContent = rootView.findViewById(id);
      if (navContent == null) break missingId;
      id = R.id.slide_section;
      View slideSection = rootView.findViewById(id);
      // Same pattern as the header: the container must exist here, and its inner views are
      // verified by NextGenDrawerSlideSectionBinding.bind on the next line.
      if (slideSection == null) break missingId;
      NextGenDrawerSlideSectionBinding binding_slideSection =
          NextGenDrawerSlideSectionBinding.bind(slideSection);
      id = R.id.user_id;
      TextView userId = rootView.findViewById(id);
      if (userId == null) break missingId;
      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) break missingId;
      // Reached only when all seven direct lookups and both nested binds have succeeded.
      return new NextGenDrawerBinding((DrawerLayout) rootView, clHeaderModule, contentContainer,
          leftMenuList, binding_loggedInHeader, navContent, binding_slideSection, userId, version);
    }
    // id still holds whichever of this method's own ids failed. Ids checked inside the nested bind
    // calls never reach this line, because those calls throw on their own.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
