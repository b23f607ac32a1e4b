package com.Bralenor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.Bralenor.models.ContactLessDeliveryResponse;

import java.util.List;

/**
 * The lines of contact-less delivery: the instructions on the cart's card (in the card's text
 * colour), or the "know more" lines of its popup (isKnowMore, plain).
 */
public class ContactInstructionsAdapter extends OffersTermsConditionAdapter {

    private final boolean isKnowMore;
    private final ContactLessDeliveryResponse response;

    public ContactInstructionsAdapter(Context context, List<String> lines, boolean isKnowMore, ContactLessDeliveryResponse response) {
        super(context, lines);
        this.isKnowMore = isKnowMore;
        this.response = response;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!isKnowMore && response != null && response.deliveryInstructions != null
                && response.deliveryInstructions.appearance != null
                && !TextUtils.isEmpty(response.deliveryInstructions.appearance.txtColor)) {
            holder.text.setTextColor(Color.parseColor(response.deliveryInstructions.appearance.txtColor));
        }
    }
}
