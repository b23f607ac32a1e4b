/*
 * A RecyclerView adapter that draws each CustomBottomNavData as one item_bottom_nav row. The
 * ViewHolder looks up the row's icon, title and badge views once. onBindViewHolder then fills them
 * from the item at that position and sets the row's tap handler. The adapter keeps the list it is
 * given and reads it on every count and bind.
 */
package bottomnav;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.R;
import com.Bralenor.customviews.navigation.CustomBottomNavData;

import java.util.List;

/**
 * Shows the bottom navigation items (icon, title, badge). A tap is reported to the listener by the
 * item's title and then opens the item's screen; the item of the current screen opens nothing.
 */
public class BottomNavAdapter extends RecyclerView.Adapter<BottomNavAdapter.ViewHolder> {

    /** Told of each tapped item, by its title. */
    public interface OnNavItemClickListener {
        void trackLabeledClick(String name);
    }

    private final List<CustomBottomNavData> items;
    private final OnNavItemClickListener listener;

    public BottomNavAdapter(List<CustomBottomNavData> items, OnNavItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView attaches the row itself, and passing parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_nav, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CustomBottomNavData item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIcon());
        // The badge shows only when the count is above zero. For example, 3 shows "3", while 0 or
        // less hides the badge with GONE so it takes no space. Both branches set visibility
        // because recycled holders keep the last row's state.
        if (item.getCount() > 0) {
            holder.badge.setText(String.valueOf(item.getCount()));
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        // The handler is replaced on every bind, so a recycled row never reports or opens the item
        // it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.trackLabeledClick(item.getTitle());
            }
            // The target is a class name in the tapping view's own package. With no target, the
            // tap is only reported to the listener.
            if (item.getTarget() != null) {
                Context context = v.getContext();
                context.startActivity(new Intent().setClassName(context, item.getTarget()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView badge;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.navItemIcon);
            title = itemView.findViewById(R.id.navItemTitle);
            badge = itemView.findViewById(R.id.navItemBadge);
        }
    }
}
