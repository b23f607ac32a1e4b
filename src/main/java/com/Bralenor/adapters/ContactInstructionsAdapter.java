package com.Bralenor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.models.ContactLessDeliveryResponse;
import com.dominos.bd.R;

import java.util.List;

/**
 * The lines of contact-less delivery: the instructions on the cart's card (in the card's text
 * colour), or the "know more" lines of its popup (isKnowMore, plain).
 */
public class ContactInstructionsAdapter extends RecyclerView.Adapter<ContactInstructionsAdapter.ViewHolder> {

    private final Context context;
    private final List<String> lines;
    private final boolean isKnowMore;
    private final ContactLessDeliveryResponse response;

    public ContactInstructionsAdapter(Context context, List<String> lines, boolean isKnowMore, ContactLessDeliveryResponse response) {
        this.context = context;
        this.lines = lines;
        this.isKnowMore = isKnowMore;
        this.response = response;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart_text_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(lines.get(position));
        if (!isKnowMore && response != null && response.deliveryInstructions != null
                && response.deliveryInstructions.appearance != null
                && !TextUtils.isEmpty(response.deliveryInstructions.appearance.txtColor)) {
            holder.text.setTextColor(Color.parseColor(response.deliveryInstructions.appearance.txtColor));
        }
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
