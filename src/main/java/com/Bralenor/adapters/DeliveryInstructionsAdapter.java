package com.Bralenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.models.DeliveryInstructions;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery instructions the user can tick on the cart. A tap tells the listener the row's
 * index; the screen decides what is ticked and hands the list back through updateData.
 */
public class DeliveryInstructionsAdapter extends RecyclerView.Adapter<DeliveryInstructionsAdapter.ViewHolder> {

    /** Told the index of the tapped instruction. */
    public interface OnInstructionClick {
        void onClick(int index);
    }

    private final Context context;
    private final List<DeliveryInstructions> instructions = new ArrayList<>();
    private final OnInstructionClick listener;

    public DeliveryInstructionsAdapter(Context context, List<DeliveryInstructions> instructions, OnInstructionClick listener) {
        this.context = context;
        this.instructions.addAll(instructions);
        this.listener = listener;
    }

    /** Shows these instructions (with their ticks) instead. */
    public void updateData(List<DeliveryInstructions> data) {
        instructions.clear();
        instructions.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_delivery_instruction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeliveryInstructions instruction = instructions.get(position);
        holder.check.setText(instruction.instructions);
        holder.check.setChecked(instruction.isChecked);
        holder.check.setOnClickListener(v -> listener.onClick(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return instructions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        ViewHolder(View v) {
            super(v);
            check = v.findViewById(R.id.cb_delivery_instruction);
        }
    }
}
