package com.Bralenor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.cart.TipErrorMessage;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;

import java.util.List;

/**
 * The tip amounts offered on the cart (the cart screen names this list's adapter so). Tapping an
 * amount selects it alone, stores it as the cart's tip ("selected_tip_amount") and tells the
 * listener the position, so the screen reloads the cart with it. The editable option ("Other")
 * takes a typed amount instead: it is kept on the option (amount, isTemp) and handed to the screen,
 * which checks it against minTip/maxTip (errorMessage's texts when outside) before it becomes the
 * tip; the range is the input's hint.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

    /** Told the position of the chosen tip option. */
    public interface OnTipClick {
        void onTipClick(int position);
    }

    private final Context context;
    private final List<TipAmountOptions> options;
    private final float minTip;
    private final float maxTip;
    private final TipErrorMessage errorMessage;
    private final OnTipClick listener;

    public AddressListAdapter(Context context, List<TipAmountOptions> options, float minTip, float maxTip,
                              TipErrorMessage errorMessage, boolean autoTipSelected, OnTipClick listener) {
        this.context = context;
        this.options = options;
        this.minTip = minTip;
        this.maxTip = maxTip;
        this.errorMessage = errorMessage;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tip_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TipAmountOptions option = options.get(position);
        boolean typing = option.isEditable && option.isTemp;
        holder.label.setText(option.isEditable || TextUtils.isEmpty(option.amount) ? option.text
                : context.getString(R.string.rupees) + option.text);
        holder.label.setTypeface(null, option.isSelected ? Typeface.BOLD : Typeface.NORMAL);
        holder.mostTipped.setVisibility(option.mostTipped ? View.VISIBLE : View.GONE);
        holder.input.setVisibility(typing ? View.VISIBLE : View.GONE);
        holder.input.setHint(context.getString(R.string.text_tip_range, String.valueOf((int) minTip), String.valueOf((int) maxTip)));
        holder.label.setOnClickListener(v -> choose(holder.getBindingAdapterPosition()));
        holder.input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                TipAmountOptions editable = options.get(holder.getBindingAdapterPosition());
                editable.amount = v.getText().toString().trim();
                // the cart screen checks the typed amount against the bounds before it becomes the tip
                ((com.Bralenor.activity.cart.CartActivity) context).tipAmount = editable.amount;
                ((com.Bralenor.activity.cart.CartActivity) context).validateCustomTip(minTip, maxTip, errorMessage);
                return true;
            }
            return false;
        });
    }

    private void choose(int position) {
        TipAmountOptions chosen = options.get(position);
        for (TipAmountOptions option : options) {
            option.isSelected = option == chosen;
            option.isTemp = option == chosen && chosen.isEditable;
        }
        notifyDataSetChanged();
        if (!chosen.isEditable) {
            PrefsUtil.putString(context, "selected_tip_amount", chosen.amount);
            listener.onTipClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView mostTipped;
        final EditText input;

        ViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.tv_tip_option);
            mostTipped = v.findViewById(R.id.tv_tip_most_tipped);
            input = v.findViewById(R.id.et_tip_amount);
        }
    }
}
