/*
 * Looks up the nine views of a saved-card row and stores them in a ViewHolder's fields: the card
 * icon, number, selection radio, two layouts, type and bank labels, offer title and offer
 * container. unbind nulls them again. No click listener is attached here, because the row's click
 * is set by the ViewHolder constructor itself. Every lookup is required, so a layout lacking any
 * of these ids fails when the holder is created.
 */
package com.Bralenor.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class SavedCardOptionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SavedCardOptionListAdapter.ViewHolder target;

  public SavedCardOptionListAdapter$ViewHolder_ViewBinding(SavedCardOptionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType searches under source and casts to the given class, so a view with
    // the right id but another widget type also fails at construction.
    target.ivCardType = Utils.findRequiredViewAsType(source, R.id.iv_card_type, "field 'ivCardType'", ImageView.class);
    target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'tvCardNumber'", TextView.class);
    target.ivSelection = Utils.findRequiredViewAsType(source, R.id.iv_selection, "field 'ivSelection'", ImageView.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", RelativeLayout.class);
    target.cardDetailLayout = Utils.findRequiredViewAsType(source, R.id.card_detai_layout, "field 'cardDetailLayout'", RelativeLayout.class);
    target.tvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
    target.offerTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'offerTitle'", TextView.class);
    target.offerLayout = Utils.findRequiredViewAsType(source, R.id.offer_layout, "field 'offerLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SavedCardOptionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind throws rather than silently nulling the fields
    // twice.
    this.target = null;

    target.ivCardType = null;
    target.tvCardNumber = null;
    target.ivSelection = null;
    target.cardLayout = null;
    target.cardDetailLayout = null;
    target.tvCardType = null;
    target.tvBankName = null;
    target.offerTitle = null;
    target.offerLayout = null;
  }
}
