/*
 * Binds amount break-up rows, each showing a label and a value, from the list given at
 * construction.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.R;
import com.Bralenor.models.payment.PaymentWebResponse;

import java.util.ArrayList;

/** The amounts of an order once its promo is removed (label and value per row). */
public class PromoRemoveAmountListAdapter extends RecyclerView.Adapter<PromoRemoveAmountListAdapter.Holder> {
    private final Context context;
    private final ArrayList<PaymentWebResponse.AmountBreakUp> rows;

    public PromoRemoveAmountListAdapter(Context context, ArrayList<PaymentWebResponse.AmountBreakUp> rows) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // check. A non-null list is kept by reference, and later changes to it show only after the
        // adapter is notified.
        this.rows = rows == null ? new ArrayList<>() : rows;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the constructor's context rather than the parent's.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_amount_break_up, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.label.setText(rows.get(position).label);
        // Each bind sets both fields, so a recycled row never keeps the text of its previous row.
        holder.value.setText(rows.get(position).value);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;

        Holder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_amount_label);
            value = view.findViewById(R.id.tv_amount_value);
        }
    }
}
