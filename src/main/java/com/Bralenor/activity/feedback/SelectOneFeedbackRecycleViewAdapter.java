/*
 * Turns a list of category groups into RecyclerView rows, one IssueCategoryViewHolder per group.
 * onCreateViewHolder gives each holder a callback that receives the tapped Category. onChipClick
 * then searches every group for that category to recover its group and category indices. It passes
 * them, with the category's isSelected() value at that moment, to the listener from setListener.
 */
package com.Bralenor.activity.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.activity.feedback.presentation.viewHolder.IssueCategoryViewHolder;
import com.Bralenor.databinding.IssueCategoryBinding;
import com.Bralenor.models.feedback.Category;
import com.Bralenor.models.feedback.Group;

import java.util.ArrayList;

import listeners.FeedbackCategoryListener;

/**
 * The issue category groups, one IssueCategoryViewHolder (a chip row) each. A chip tap tells the
 * listener the group and category positions, and unchecked when that category was already
 * selected.
 */
public class SelectOneFeedbackRecycleViewAdapter extends RecyclerView.Adapter<IssueCategoryViewHolder> {

    private final Context context;
    /**
     * The constructor keeps this reference and does not copy it. Row count and binding read the
     * list live, so a caller that changes it must notify the adapter.
     */
    private final ArrayList<Group> groups;
    private FeedbackCategoryListener listener;

    public SelectOneFeedbackRecycleViewAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setListener(FeedbackCategoryListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public IssueCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IssueCategoryBinding binding = IssueCategoryBinding.inflate(LayoutInflater.from(context), parent, false);
        // The holder's click callback is a Kotlin function type, so the Java lambda must return
        // Unit.INSTANCE.
        return new IssueCategoryViewHolder(binding, category -> {
            onChipClick(category);
            return kotlin.Unit.INSTANCE;
        });
    }

    private void onChipClick(Category category) {
        for (int g = 0; g < groups.size(); g++) {
            ArrayList<Category> categories = groups.get(g).getCategories();
            // indexOf matches by Category.equals, and the first match returns, so an equal
            // category in an earlier group wins. A group whose list is null gets -1 and is
            // skipped.
            int c = categories == null ? -1 : categories.indexOf(category);
            if (c >= 0) {
                if (listener != null) {
                    listener.onCategoryChecked(g, c, category.isSelected());
                }
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull IssueCategoryViewHolder holder, int position) {
        holder.bindGroup(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
