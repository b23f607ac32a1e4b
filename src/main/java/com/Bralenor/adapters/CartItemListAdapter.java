package com.Bralenor.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.cart.ServerCartItem;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's lines: name, size and crust (or the grouped deal's items), quantity and line price,
 * with one more / one less (the screen, a CartItemListener, changes the cart). In edit mode a line
 * shows "Remove" instead, which asks the screen (a CartActionListener) to remove it. The list is the
 * screen's own, so its changes show on the next notify.
 */
public class CartItemListAdapter extends RecyclerView.Adapter<CartItemListAdapter.ViewHolder> {

    private final Context context;
    private final List<ServerCartItem.Product> products;
    private boolean editMode;
    private String note;

    /** context is the cart screen: a CartItemListener and a CartActionListener. */
    public CartItemListAdapter(Context context, List<ServerCartItem.Product> products, boolean editMode) {
        this.context = context;
        this.products = products;
        this.editMode = editMode;
    }

    /** Switches edit mode; note (e.g. the deal's message) shows above the first line when not empty. */
    public void setEditMode(boolean editMode, String note) {
        this.editMode = editMode;
        this.note = note;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServerCartItem.Product product = products.get(position);
        holder.note.setVisibility(position == 0 && !TextUtils.isEmpty(note) ? View.VISIBLE : View.GONE);
        holder.note.setText(note);
        holder.name.setText(product.product != null ? product.product.name : "");
        holder.detail.setText(detail(product));
        holder.quantity.setText(product.quantity);
        holder.price.setText(context.getString(R.string.rupees) + product.totalPriceAfterDiscount);
        holder.plus.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.minus.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.remove.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.plus.setOnClickListener(v -> ((CartItemListener) context).incrementItemQuantity(holder.getBindingAdapterPosition(), product));
        holder.minus.setOnClickListener(v -> ((CartItemListener) context).decreaseItemQuantity(holder.getBindingAdapterPosition(), product));
        holder.remove.setOnClickListener(v -> ((CartActionListener) context).onQuantityChanged(holder.getBindingAdapterPosition(), 0));
        holder.detail.setOnClickListener(v -> ((CartItemListener) context).customiseItem(holder.getBindingAdapterPosition()));
    }

    /** "Medium | Hand Tossed", or the grouped items' names for a deal line. */
    private static String detail(ServerCartItem.Product product) {
        if (product.groupableList != null && !product.groupableList.isEmpty()) {
            ArrayList<String> names = new ArrayList<>();
            for (ServerCartItem.Product p : product.groupableList) {
                if (p.product != null) names.add(p.product.name);
            }
            return TextUtils.join(", ", names);
        }
        ArrayList<String> parts = new ArrayList<>();
        if (product.size != null) parts.add(product.size.name);
        if (product.crust != null) parts.add(product.crust.name);
        return TextUtils.join(" | ", parts);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView note;
        final TextView name;
        final TextView detail;
        final TextView quantity;
        final TextView price;
        final TextView plus;
        final TextView minus;
        final TextView remove;

        ViewHolder(View v) {
            super(v);
            note = v.findViewById(R.id.tv_cart_note);
            name = v.findViewById(R.id.tv_cart_item_name);
            detail = v.findViewById(R.id.tv_cart_item_detail);
            quantity = v.findViewById(R.id.tv_cart_item_quantity);
            price = v.findViewById(R.id.tv_cart_item_price);
            plus = v.findViewById(R.id.tv_cart_item_plus);
            minus = v.findViewById(R.id.tv_cart_item_minus);
            remove = v.findViewById(R.id.tv_cart_item_remove);
        }
    }
}
