/*
 * Shows a list of deals as cards, each with an image loaded from a URL, a title, and a description
 * that is hidden when empty. The list given to the constructor or to setEdvOffers is kept by
 * reference, not copied, and a null list shows no cards.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.models.edv.EDVOffers;
import com.Bralenor.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.dominos.bd.R;

import java.util.ArrayList;

/**
 * The EDV (everyday value) deals strip of the offers screen: one card per deal with its image,
 * title and description. The deals arrive after the screen opens, through setEdvOffers.
 */
public class EdvOfferListAdapter extends RecyclerView.Adapter<EdvOfferListAdapter.EdvOfferViewHolder> {

    private final Context context;
    /**
     * This field is not final because setEdvOffers swaps in a new list. It may be null, which
     * getItemCount treats as an empty list.
     */
    private ArrayList<EDVOffers> edvOffers;

    public EdvOfferListAdapter(Context context, ArrayList<EDVOffers> edvOffers) {
        this.context = context;
        this.edvOffers = edvOffers;
    }

    /** Replaces the shown deals with edvOffers. */
    public void setEdvOffers(ArrayList<EDVOffers> edvOffers) {
        this.edvOffers = edvOffers;
        // A full rebind is needed because the new list may differ from the old one at any position
        // and in length.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EdvOfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EdvOfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edv_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EdvOfferViewHolder holder, int position) {
        EDVOffers offer = edvOffers.get(position);
        holder.tvTitle.setText(offer.title);
        holder.tvDesc.setText(offer.description);
        // Visibility is set both ways on every bind, because a recycled card may still carry the
        // state of the deal it showed before.
        holder.tvDesc.setVisibility(StringUtils.isEmpty(offer.description) ? View.GONE : View.VISIBLE);
        if (!StringUtils.isEmpty(offer.imageUrl)) {
            Glide.with(context).load(offer.imageUrl).placeholder(R.drawable.offer_image_placeholder).into(holder.ivImage);
        } else {
            // Setting the placeholder here matters for recycled cards, which would otherwise keep
            // the image of their previous deal.
            holder.ivImage.setImageResource(R.drawable.offer_image_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return edvOffers == null ? 0 : edvOffers.size();
    }

    static class EdvOfferViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvTitle, tvDesc;

        EdvOfferViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_edv_offer);
            tvTitle = itemView.findViewById(R.id.tv_edv_offer_title);
            tvDesc = itemView.findViewById(R.id.tv_edv_offer_desc);
        }
    }
}
