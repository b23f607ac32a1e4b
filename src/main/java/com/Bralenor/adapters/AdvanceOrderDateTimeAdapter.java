package com.Bralenor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.interfaces.PickerItemListener;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.dominos.bd.R;

import java.util.List;

/**
 * The days, or the time slots of a day, an order can be scheduled for (each slot's label is its
 * day); the selected one is bold. A tap tells the listener (onItemSelected) the position; the
 * screen marks the selection and refreshes the list.
 */
public class AdvanceOrderDateTimeAdapter extends RecyclerView.Adapter<OffersTermsConditionAdapter.ViewHolder> {

    private final Context context;
    private final List<AdvanceOrderTime.Data> slots;
    private final PickerItemListener listener;

    public AdvanceOrderDateTimeAdapter(Context context, List<AdvanceOrderTime.Data> slots, PickerItemListener listener) {
        this.context = context;
        this.slots = slots;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OffersTermsConditionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OffersTermsConditionAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart_text_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OffersTermsConditionAdapter.ViewHolder holder, int position) {
        AdvanceOrderTime.Data slot = slots.get(position);
        holder.text.setText(slot.day);
        holder.text.setTypeface(null, slot.isSelected ? Typeface.BOLD : Typeface.NORMAL);
        holder.text.setOnClickListener(v -> listener.onItemSelected(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return slots == null ? 0 : slots.size();
    }
}
