/*
 * Binds the deal's candidate items to rows. Each row's pick count is read from the screen's
 * itemQuantities map, keyed by item id, and its price comes from the item's EDV49 total. Add
 * passes the item to the screen's addSelectedItem and then rebinds every row, so each count is
 * re-read from the screen's map. The screen swaps the shown list with updateList and reads it back
 * with getItems.
 */
package com.Bralenor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.activity.edv.Edv49Activity;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.utils.Util;
import com.bumptech.glide.Glide;
import com.dominos.bd.R;

import java.util.ArrayList;

/**
 * The items an EDV deal can hold: name, deal price (as the deal counts it) and an Add button that
 * makes the item the screen's next pick. The count beside it is how often the item is picked.
 */
public class EdvListAdapter extends RecyclerView.Adapter<EdvListAdapter.ViewHolder> {
    private final Edv49Activity activity;
    /**
     * Not final, because updateList replaces it with the list it is given, not a copy. A null list
     * shows as empty.
     */
    private ArrayList<MenuItemModel> items;

    public EdvListAdapter(Edv49Activity activity, ArrayList<MenuItemModel> items) {
        this.activity = activity;
        this.items = items;
    }

    /** Shows this list instead (a filtered or sorted view of the deal's items). */
    public void updateList(ArrayList<MenuItemModel> list) {
        items = list;
        notifyDataSetChanged();
    }

    public ArrayList<MenuItemModel> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edv_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuItemModel item = items.get(position);
        holder.name.setText(item.name);
        // The item is passed to its own price method, and the currency string and the total are
        // joined by one space.
        holder.price.setText(activity.getString(R.string.rupees) + " " + item.getTotalPriceIncludingSidesEDV49(item));
        // A missing map, or no entry for this id, leaves the count blank; 2 picks show "x2".
        Integer picked = activity.itemQuantities == null ? null : activity.itemQuantities.get(item.id);
        holder.qty.setText(picked == null ? "" : "x" + picked);
        // The placeholder shows while the image loads and stays if loading fails.
        Glide.with(activity).load(Util.getImageUrl(item.image, activity)).placeholder(R.drawable.edv_item_placeholder).into(holder.image);
        holder.add.setOnClickListener(v -> {
            activity.addSelectedItem(item);
            // Rebinds every row rather than just this one, so every visible count and price is
            // read again after addSelectedItem.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;
        final TextView qty;
        final Button add;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.edv_item_image);
            name = view.findViewById(R.id.edv_item_name);
            price = view.findViewById(R.id.edv_item_price);
            qty = view.findViewById(R.id.edv_item_qty);
            add = view.findViewById(R.id.edv_item_add);
        }
    }
}
