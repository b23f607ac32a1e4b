/*
 * Binds suggested cart products to rows and drives a timed carousel. Attaching stores the
 * RecyclerView and posts the scroll runnable on a main-thread handler. Each run advances the shown
 * index modulo the item count, smooth-scrolls there and posts itself again. Detaching, or calling
 * stopAutoScroll, removes the pending run; detaching also clears the stored view. A tap on Add
 * reports the holder's current adapter position to the OnItemClick listener.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.models.cart.ServerCartItem;
import com.dominos.bd.R;

import java.util.List;

/**
 * Items suggested with the cart (name, price, "Add"); tapping "Add" tells the listener the
 * position. While attached, the list scrolls itself one item on every few seconds, round and
 * round, until stopAutoScroll.
 */
public class CartUpsellItemListAdapter extends RecyclerView.Adapter<CartUpsellItemListAdapter.ViewHolder> {

    /** Told the position of the item to add. */
    public interface OnItemClick {
        void onItemClick(int position);
    }

    /**
     * Delay before the first step and between steps. With 4 items the list moves to 1, 2, 3, then
     * 0, at 3, 6, 9 and 12 seconds.
     */
    private static final long SCROLL_EVERY_MS = 3000L;

    private final Context context;
    private final List<ServerCartItem.Product> products;
    private final OnItemClick listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    /**
     * Index last scrolled to. It starts at 0 and is not reset on attach, so a new loop continues
     * from the last position.
     */
    private int shown;
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            // With no view, or with one item or fewer, the runnable does not post itself again, so
            // the loop ends until the next attach.
            if (recyclerView != null && getItemCount() > 1) {
                shown = (shown + 1) % getItemCount();
                recyclerView.smoothScrollToPosition(shown);
                handler.postDelayed(this, SCROLL_EVERY_MS);
            }
        }
    };

    public CartUpsellItemListAdapter(Context context, List<ServerCartItem.Product> products, OnItemClick listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The first step comes SCROLL_EVERY_MS after attaching, not at once.
        handler.postDelayed(scroll, SCROLL_EVERY_MS);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        stopAutoScroll();
        this.recyclerView = null;
    }

    public void stopAutoScroll() {
        // Removes only pending posts of this runnable and sets no flag, so a later attach starts
        // the loop again.
        handler.removeCallbacks(scroll);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart_upsell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServerCartItem.Product product = products.get(position);
        holder.name.setText(product.product != null ? product.product.name : "");
        // Shows the per-unit price (pricePerQty) directly after the currency string, with no
        // space.
        holder.price.setText(context.getString(R.string.rupees) + product.pricePerQty);
        holder.add.setOnClickListener(v -> listener.onItemClick(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView add;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_upsell_name);
            price = v.findViewById(R.id.tv_upsell_price);
            add = v.findViewById(R.id.tv_upsell_add);
        }
    }
}
