/*
 * Binds payment offers to cards showing a title, a description hidden when empty, and an icon
 * loaded from paymentIcon with a placeholder. The T&C link is shown only when the offer's tnc has
 * at least one link. Each tap reads the holder's current position and the current list, then goes
 * to the listener or, when there is none, to the OffersActivity passed in. setPaymentOffers swaps
 * the list and redraws every card, and a null list shows none.
 */
package com.Bralenor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.activity.OffersActivity;
import com.Bralenor.models.OffersResponseData;
import com.Bralenor.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.dominos.bd.R;

import java.util.ArrayList;

/**
 * The payment offers strip of the offers screen: one card per offer with the payment icon, title
 * and description. A tap on the card chooses the offer, a tap on its T&C link asks for the terms.
 * Both go to the listener, or to the offers screen itself when no listener is given.
 */
public class PaymentOfferListAdapter extends RecyclerView.Adapter<PaymentOfferListAdapter.PaymentOfferViewHolder> {

    /** Receives the card taps; the offers screen's own methods of the same names when null. */
    public interface PaymentOfferListener {
        /**
         * The receiver gets the offer object along with its position, so it need not look the
         * offer up in its own list.
         */
        void onPaymentOfferSelected(OffersResponseData paymentOffer, int pos);

        /**
         * Only a position is passed, and it indexes the adapter's list as it stands at the time of
         * the tap.
         */
        void onPaymentOfferTncClicked(int position);
    }

    private final OffersActivity activity;
    /**
     * This field is not final so setPaymentOffers can replace it. The list is kept by reference,
     * not copied.
     */
    private ArrayList<OffersResponseData> paymentOffers;
    private final PaymentOfferListener listener;

    public PaymentOfferListAdapter(OffersActivity activity, ArrayList<OffersResponseData> paymentOffers, PaymentOfferListener listener) {
        this.activity = activity;
        this.paymentOffers = paymentOffers;
        this.listener = listener;
    }

    /** Replaces the shown offers with paymentOffers. */
    public void setPaymentOffers(ArrayList<OffersResponseData> paymentOffers) {
        this.paymentOffers = paymentOffers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaymentOfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PaymentOfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentOfferViewHolder holder, int position) {
        OffersResponseData offer = paymentOffers.get(position);
        holder.tvTitle.setText(offer.title);
        holder.tvDesc.setText(offer.description);
        holder.tvDesc.setVisibility(StringUtils.isEmpty(offer.description) ? View.GONE : View.VISIBLE);
        if (!StringUtils.isEmpty(offer.paymentIcon)) {
            // Glide is tied to the activity here, so loads follow that activity's lifecycle. The
            // placeholder shows until the icon arrives.
            Glide.with(activity).load(offer.paymentIcon).placeholder(R.drawable.offer_image_placeholder).into(holder.ivIcon);
        } else {
            // This is needed for recycled cards, so a card without an icon does not keep the
            // previous offer's image.
            holder.ivIcon.setImageResource(R.drawable.offer_image_placeholder);
        }
        boolean hasTnc = offer.tnc != null && offer.tnc.links != null && offer.tnc.links.size() > 0;
        holder.tvTnc.setVisibility(hasTnc ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, because items may
            // have moved since the card was bound. NO_POSITION means the item is being removed or
            // the data changed without a new layout, and in that case the tap is dropped.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                // The offer is fetched from the current list at tap time, so after
                // setPaymentOffers it comes from the new list.
                listener.onPaymentOfferSelected(paymentOffers.get(pos), pos);
            } else {
                activity.onPaymentOfferSelected(paymentOffers.get(pos), pos);
            }
        });
        holder.tvTnc.setOnClickListener(v -> {
            // The same position check as the card tap applies here, for the T&C link.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onPaymentOfferTncClicked(pos);
            } else {
                activity.onPaymentOfferTncClicked(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paymentOffers == null ? 0 : paymentOffers.size();
    }

    static class PaymentOfferViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle, tvDesc, tvTnc;

        PaymentOfferViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_payment_offer);
            tvTitle = itemView.findViewById(R.id.tv_payment_offer_title);
            tvDesc = itemView.findViewById(R.id.tv_payment_offer_desc);
            tvTnc = itemView.findViewById(R.id.tv_payment_offer_tnc);
        }
    }
}
