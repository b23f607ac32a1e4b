package com.Bralenor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.activity.OffersActivity;
import com.Bralenor.models.OffersResponseData;
import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Coupon offers of the offers screen, one row each. A tap on the row goes to the selection
 * listener; the row's apply button asks the screen to apply that offer and its T&C link asks for
 * the offer's terms. The list is the screen's own list, so the screen's changes show on its next
 * notify. Rows of offers not marked enabled are drawn dimmed.
 */
public class OffersListAdapter extends RecyclerView.Adapter<OffersListAdapter.OfferViewHolder> {

    /** Told the adapter position of a tapped row. */
    public interface OnOfferSelectListener {
        void onOfferSelected(int position);
    }

    private final OffersActivity activity;
    private final ArrayList<OffersResponseData> offers;
    private final OnOfferSelectListener listener;
    private final boolean isFromAllOffers;
    private final boolean isFromCart;
    // Failure message per row, shown under the row until that row is applied again.
    private final Map<Integer, String> errors = new HashMap<>();

    public OffersListAdapter(OffersActivity activity, ArrayList<OffersResponseData> offers, OnOfferSelectListener listener,
                             boolean isFromAllOffers, boolean isFromCart) {
        this.activity = activity;
        this.offers = offers;
        this.listener = listener;
        this.isFromAllOffers = isFromAllOffers;
        this.isFromCart = isFromCart;
    }

    /** Shows message under the row at position (a failed apply of that offer). */
    public void setError(int position, String message) {
        errors.put(position, message);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {
        OffersResponseData offer = offers.get(position);
        showText(holder.tvCode, offer.couponCode);
        showText(holder.tvText, offer.text);
        showText(holder.tvDesc, offer.description);
        holder.rbSelect.setChecked(offer.isSelected);
        holder.itemView.setAlpha(offer.isEnabled ? 1f : 0.5f);
        holder.tvApply.setText(isFromCart ? R.string.text_apply : R.string.text_avail_offer);
        boolean hasTnc = offer.tnc != null && offer.tnc.links != null && offer.tnc.links.size() > 0;
        holder.tvTnc.setVisibility(hasTnc ? View.VISIBLE : View.GONE);
        String error = errors.get(position);
        holder.tvError.setText(error);
        holder.tvError.setVisibility(StringUtils.isEmpty(error) ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                listener.onOfferSelected(pos);
            }
        });
        holder.tvApply.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (errors.remove(pos) != null) {
                    notifyItemChanged(pos);
                }
                activity.onOfferSelected(pos, isFromAllOffers);
            }
        });
        holder.tvTnc.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                activity.onAllOfferTncClicked(pos, isFromAllOffers);
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers == null ? 0 : offers.size();
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    static class OfferViewHolder extends RecyclerView.ViewHolder {
        final RadioButton rbSelect;
        final TextView tvCode, tvText, tvDesc, tvApply, tvTnc, tvError;

        OfferViewHolder(View itemView) {
            super(itemView);
            rbSelect = itemView.findViewById(R.id.rb_offer_select);
            tvCode = itemView.findViewById(R.id.tv_offer_code);
            tvText = itemView.findViewById(R.id.tv_offer_text);
            tvDesc = itemView.findViewById(R.id.tv_offer_desc);
            tvApply = itemView.findViewById(R.id.tv_offer_apply);
            tvTnc = itemView.findViewById(R.id.tv_offer_tnc);
            tvError = itemView.findViewById(R.id.tv_offer_error);
        }
    }
}
