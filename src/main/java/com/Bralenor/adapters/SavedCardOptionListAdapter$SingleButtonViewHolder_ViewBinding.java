/*
 * Wires a SingleButtonViewHolder to its row. The constructor fills the holder's message text and
 * link-card button fields from the view and sends the button's clicks, debounced, to the holder's
 * onViewClicked. The button view is kept so that unbind can remove that listener, and a second
 * unbind throws.
 */
package com.Bralenor.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class SavedCardOptionListAdapter$SingleButtonViewHolder_ViewBinding implements Unbinder {
  private SavedCardOptionListAdapter.SingleButtonViewHolder target;

  private View linkCardView;

  public SavedCardOptionListAdapter$SingleButtonViewHolder_ViewBinding(
      SavedCardOptionListAdapter.SingleButtonViewHolder target, View source) {
    this.target = target;

    target.tvMessageSingleButton = Utils.findRequiredViewAsType(source, R.id.message_single_button, "field 'tvMessageSingleButton'", TextView.class);
    View view;
    // The description strings appear only in the error raised when an id is missing from the
    // inflated layout. A layout without these ids therefore fails as soon as the holder is built,
    // not later on a click.
    view = Utils.findRequiredView(source, R.id.btn_link_card_again, "field 'tvLinkYourCard' and method 'onViewClicked'");
    target.tvLinkYourCard = Utils.castView(view, R.id.btn_link_card_again, "field 'tvLinkYourCard'", TextView.class);
    linkCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SavedCardOptionListAdapter.SingleButtonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessageSingleButton = null;
    target.tvLinkYourCard = null;

    linkCardView.setOnClickListener(null);
    linkCardView = null;
  }
}
