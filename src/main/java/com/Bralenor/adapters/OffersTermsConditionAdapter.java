/*
 * Binds a list of plain strings, one per row, into the cart text-line layout. A null list shows no
 * rows.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dominos.bd.R;

import java.util.List;

/** An offer's terms and conditions, one line each (the plain text-line list the cart's other line lists build on). */
public class OffersTermsConditionAdapter extends RecyclerView.Adapter<OffersTermsConditionAdapter.ViewHolder> {

    private final Context context;
    /**
     * The list is kept by reference, so changes the caller makes later appear only after the
     * adapter is notified.
     */
    private final List<String> lines;

    public OffersTermsConditionAdapter(Context context, List<String> lines) {
        this.context = context;
        this.lines = lines;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the constructor's context rather than the parent's, so their
        // styling follows that context.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart_text_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines == null ? 0 : lines.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.tv_cart_text_line);
        }
    }
}
