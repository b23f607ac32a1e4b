/*
 * Wires a DoubleButtonViewHolder to its row view. The constructor looks up the message text and
 * the yes and no buttons, stores them in the holder's fields, and routes both buttons' clicks to
 * the holder's onViewClicked. The two button views are also kept here so that unbind can detach
 * their listeners. unbind may run only once per instance.
 */
package com.Bralenor.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class SavedCardOptionListAdapter$DoubleButtonViewHolder_ViewBinding implements Unbinder {
  private SavedCardOptionListAdapter.DoubleButtonViewHolder target;

  private View btnYesView;

  private View btnNoView;

  public SavedCardOptionListAdapter$DoubleButtonViewHolder_ViewBinding(
      SavedCardOptionListAdapter.DoubleButtonViewHolder target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, com.dominos.bd.R.id.btn_yes, "field 'btnYes' and method 'onViewClicked'");
    target.btnYes = Utils.castView(view, com.dominos.bd.R.id.btn_yes, "field 'btnYes'", TextView.class);
    btnYesView = view;
    // Both buttons share onViewClicked, which tells them apart by view id. The debouncing listener
    // drops rapid repeat clicks, so a double tap reaches the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dominos.bd.R.id.btn_no, "field 'btnNo' and method 'onViewClicked'");
    target.btnNo = Utils.castView(view, com.dominos.bd.R.id.btn_no, "field 'btnNo'", TextView.class);
    btnNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SavedCardOptionListAdapter.DoubleButtonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled means a second unbind call hits the exception
    // above instead of running again.
    this.target = null;

    target.message = null;
    target.btnYes = null;
    target.btnNo = null;

    btnYesView.setOnClickListener(null);
    btnYesView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
  }
}
