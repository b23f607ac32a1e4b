/*
 * Binds each server calculation row to one item_cart_calculation view. A row shows its label and
 * its prefixed value. The tip row also shows an action text, but only when the tip is not
 * automatic. When the adapter was built expanded, a row's children are joined into one multi-line
 * text. The expanded flag and the tip texts are fixed at construction, so changing them needs a
 * new adapter. The row list is held as given, so changes to it show after a notify.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.interfaces.PickerItemListener;
import com.Bralenor.models.cart.ServerCartItem;
import com.dominos.bd.R;

import java.util.List;

/**
 * The cart's price rows (sub-total, discount, taxes, delivery, tip, total): label and prefixed
 * value; a row's breakdown (childList) shows under it when expanded. The tip row offers the
 * remove-tip text; tapping it tells the listener (onItemPicked) that row's position. (A tip is
 * added from the screen's tip card, so addTipText is not shown here.)
 */
public class CartCalculationAdapter extends RecyclerView.Adapter<CartCalculationAdapter.ViewHolder> {

    /**
     * Compared as TIP_KEY.equals(row.key), so a row with a null key simply counts as not the tip
     * row.
     */
    private static final String TIP_KEY = "tip";

    private final Context context;
    private final boolean autoTipSelected;
    private final List<ServerCartItem.CartCalculation> rows;
    private final String removeTipText;
    private final boolean expanded;
    private final PickerItemListener listener;

    /**
     * addTipText is accepted but not stored, so only removeTipText can appear on a row.
     */
    public CartCalculationAdapter(Context context, boolean autoTipSelected, List<ServerCartItem.CartCalculation> rows,
                                  String addTipText, String removeTipText, boolean expanded, PickerItemListener listener) {
        this.context = context;
        this.autoTipSelected = autoTipSelected;
        this.rows = rows;
        this.removeTipText = removeTipText;
        this.expanded = expanded;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_calculation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServerCartItem.CartCalculation row = rows.get(position);
        holder.label.setText(row.label);
        // A null prefix is written as nothing: prefix "-" and value 50 show "-50", while a null
        // prefix shows "50".
        holder.value.setText((row.prefix == null ? "" : row.prefix) + row.value);
        boolean tipRow = TIP_KEY.equals(row.key);
        // An automatic tip is taken off by unticking it, not from the price rows.
        String action = tipRow && !autoTipSelected ? removeTipText : null;
        // Visibility follows the computed action, so an empty removeTipText also hides the action
        // on the tip row.
        holder.action.setVisibility(TextUtils.isEmpty(action) ? View.GONE : View.VISIBLE);
        holder.action.setText(action);
        // Every row gets this listener, but only a visible action can be tapped. The position is
        // read at click time, so it stays correct after rows shift.
        holder.action.setOnClickListener(v -> listener.onItemPicked(holder.getBindingAdapterPosition()));
        StringBuilder children = new StringBuilder();
        // Children are listed only when all three hold: the adapter is expanded, the row has
        // children, and the list exists. Otherwise the text stays empty and the view is hidden
        // below.
        if (expanded && row.hasChild && row.childList != null) {
            for (ServerCartItem.CartCalculation child : row.childList) {
                if (children.length() > 0) children.append('\n');
                // Each child becomes label, two spaces, prefix and value, with one child per line.
                // For example, children CGST 10 and SGST 10 give "CGST  10" and "SGST  10" on two
                // lines.
                children.append(child.label).append("  ").append(child.prefix == null ? "" : child.prefix).append(child.value);
            }
        }
        holder.children.setVisibility(children.length() > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when empty, so a recycled holder does not keep the previous row's
        // breakdown.
        holder.children.setText(children);
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;
        final TextView action;
        final TextView children;

        ViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.tv_calculation_label);
            value = v.findViewById(R.id.tv_calculation_value);
            action = v.findViewById(R.id.tv_calculation_action);
            children = v.findViewById(R.id.tv_calculation_children);
        }
    }
}
