/*
 * Binds each order in the given list to an OrderFeedbackViewHolder built from view binding. The
 * holder's click callback hands back an order, which is turned into a position in that same list
 * for the listener. Because the list is not copied, the screen must notify the adapter after
 * changing it.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.activity.feedback.presentation.viewHolder.OrderFeedbackViewHolder;
import com.Bralenor.databinding.OrderFeedbackItemBinding;
import com.Bralenor.models.orders.OrderResponse;

import java.util.ArrayList;

/**
 * The orders the user can give feedback on, one OrderFeedbackViewHolder each; a tap on an order
 * tells listener its position in orders (the list the screen keeps and fills).
 */
public class NewFeedbackOrderListAdapter extends RecyclerView.Adapter<OrderFeedbackViewHolder> {

    public interface OnOrderClickListener {
        void onOrderClick(int position);
    }

    private final Context context;
    private final OnOrderClickListener listener;
    private final ArrayList<OrderResponse> orders;

    public NewFeedbackOrderListAdapter(Context context, OnOrderClickListener listener, ArrayList<OrderResponse> orders) {
        this.context = context;
        this.listener = listener;
        this.orders = orders;
    }

    @NonNull
    @Override
    public OrderFeedbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        OrderFeedbackItemBinding binding = OrderFeedbackItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new OrderFeedbackViewHolder(binding, context, order -> {
            // indexOf looks the position up by equality at tap time. The result is the first equal
            // order in the list, or -1 if the order is no longer there.
            listener.onOrderClick(orders.indexOf(order));
            // The holder takes a Kotlin function type that returns Unit, so this Java lambda has
            // to return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    public void onBindViewHolder(@NonNull OrderFeedbackViewHolder holder, int position) {
        holder.bindOrder(orders.get(position));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
