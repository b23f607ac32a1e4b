/*
 * Turns a list of payment options into rows of three kinds, chosen per position: a saved-cards
 * entry, a normal option row, or a hidden row that keeps its slot but has no size. The saved-cards
 * entry holds a nested horizontal list built from the response set by setSavedCardResponse.
 * Choosing a card there writes the card, its promos and a card-type id onto that entry before the
 * outer listener is told. Selection is drawn by comparing each option with selectedOption, so
 * setSelectedOption, like the other setters, redraws every row.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.interfaces.CardOptionListener;
import com.Bralenor.interfaces.OtpRequestListener;
import com.Bralenor.models.payment.Cards;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.payment.SavedCardBaseResponse;
import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;

import java.util.ArrayList;

/**
 * The payment options list: the saved-cards entry (the user's cards in a row, or the banner that
 * asks to link them again) and one row per option with its selection, first offer, terms link and,
 * for wallets, whether it is linked. Options the config hides while the app's wallet is redeemed
 * are left out. Taps go to the CardOptionListener by the option's position in the list:
 * onItemClicked(position, 0) a row, (position, 1) its terms link, onPromoClicked its offer; a saved
 * card is put on the saved-cards entry (its card) before that entry is reported as tapped.
 */
public class PaymentOptionNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values only need to differ from one another, since RecyclerView keeps a separate
     * recycled pool for each view type.
     */
    private static final int TYPE_OPTION = 1;
    private static final int TYPE_SAVED_CARDS = 2;
    /**
     * Hidden rows get their own type so their zero-size views are never recycled into visible
     * rows.
     */
    private static final int TYPE_HIDDEN = 3;

    private final Context context;
    private final ArrayList<PaymentOptions> options;
    /**
     * Payment ids here are matched exactly, through List.contains, against option.paymentId, and
     * only while the redeem flag is on.
     */
    private final ArrayList<String> hiddenWalletMethods;
    private final boolean redeemDominosWallet;
    private final boolean paytmLinked;
    private final boolean amazonLinked;
    private final boolean isSubOptions;
    private final CardOptionListener listener;
    /**
     * The selected option is compared through isSelected, not by reference. The same instance is
     * also handed to each nested saved-cards list.
     */
    private PaymentOptions selectedOption;
    /**
     * This listener is optional. When it is null, the link-again button in the saved-cards entry
     * does nothing.
     */
    private OtpRequestListener otpRequestListener;
    private SavedCardBaseResponse savedCardResponse;
    private boolean showSavedCardBanner;
    private boolean showBankOffers;

    public PaymentOptionNewAdapter(Context context, ArrayList<PaymentOptions> options, ArrayList<String> hiddenWalletMethods,
                                   boolean redeemDominosWallet, boolean paytmLinked, boolean amazonLinked, boolean isSubOptions,
                                   PaymentOptions selectedOption, CardOptionListener listener) {
        this.context = context;
        this.options = options;
        this.hiddenWalletMethods = hiddenWalletMethods;
        this.redeemDominosWallet = redeemDominosWallet;
        this.paytmLinked = paytmLinked;
        this.amazonLinked = amazonLinked;
        this.isSubOptions = isSubOptions;
        this.selectedOption = selectedOption;
        this.listener = listener;
    }

    public void setSelectedOption(PaymentOptions selectedOption) {
        this.selectedOption = selectedOption;
        notifyDataSetChanged();
    }

    public void setOtpRequestListener(OtpRequestListener otpRequestListener) {
        this.otpRequestListener = otpRequestListener;
    }

    /** The saved cards to show in the saved-cards entry; banner shows the answer's banner message instead. */
    public void setSavedCardResponse(SavedCardBaseResponse response, boolean banner, boolean showBankOffers) {
        this.savedCardResponse = response;
        this.showSavedCardBanner = banner;
        this.showBankOffers = showBankOffers;
        notifyDataSetChanged();
    }

    public void setShowBankOffers(boolean showBankOffers) {
        this.showBankOffers = showBankOffers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The rules are checked in order, so a saved-cards entry is never hidden. For example,
        // with the redeem flag true and "W" in hiddenWalletMethods, an option with paymentId "W"
        // and paymentMode "X" is TYPE_HIDDEN. An option with paymentMode "saved_cards" and no
        // subOptions in a top-level list is TYPE_SAVED_CARDS.
        PaymentOptions option = options.get(position);
        // In a sub-option list (isSubOptions) no entry is treated as saved cards. The mode is
        // compared ignoring case.
        if (!isSubOptions && option.subOptions == null && "SAVED_CARDS".equalsIgnoreCase(option.paymentMode)) {
            return TYPE_SAVED_CARDS;
        }
        if (redeemDominosWallet && hiddenWalletMethods != null && option.paymentId != null
                && hiddenWalletMethods.contains(option.paymentId)) {
            return TYPE_HIDDEN;
        }
        return TYPE_OPTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_SAVED_CARDS) {
            return new SavedCardsHolder(inflater.inflate(R.layout.row_payment_saved_cards, parent, false));
        }
        View view = inflater.inflate(R.layout.row_payment_option_new, parent, false);
        // A GONE view with zero width and height takes the row out of the layout while it still
        // counts in getItemCount. This keeps adapter positions equal to indexes into options.
        if (viewType == TYPE_HIDDEN) {
            view.setVisibility(View.GONE);
            view.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        return new OptionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentOptions option = options.get(position);
        // The holder's class, not the position's type, picks which bind runs. A hidden row is an
        // OptionHolder, so it is still bound.
        if (holder instanceof SavedCardsHolder) {
            ((SavedCardsHolder) holder).bind(option, position);
        } else {
            ((OptionHolder) holder).bind(option, position);
        }
    }

    private boolean isSelected(PaymentOptions option) {
        // Ids must match ignoring case, and either both options have a card or neither does. For
        // example, a selectedOption with paymentId "CC" and a card does not mark a plain "CC" row
        // that has no card.
        return selectedOption != null && selectedOption.paymentId != null
                && selectedOption.paymentId.equalsIgnoreCase(option.paymentId)
                && (selectedOption.card == null) == (option.card == null);
    }

    class OptionHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView linked;
        final TextView promo;
        final TextView tnc;
        final ImageView selection;

        OptionHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_option_label);
            linked = view.findViewById(R.id.tv_option_linked);
            promo = view.findViewById(R.id.tv_option_promo);
            tnc = view.findViewById(R.id.tv_option_tnc);
            selection = view.findViewById(R.id.iv_selection);
        }

        void bind(PaymentOptions option, int position) {
            // The subLabel is used only inside a sub-option list and only when it is not empty.
            // Otherwise the label is shown.
            label.setText(StringUtils.isEmpty(option.subLabel) || !isSubOptions ? option.label : option.subLabel);
            // "Linked" is shown only for the two wallet ids, each checked against its own flag
            // from the constructor. The ids are compared ignoring case.
            boolean walletLinked = ("PAYTM_WALLET".equalsIgnoreCase(option.paymentId) && paytmLinked)
                    || ("AMZPAY_WALLET".equalsIgnoreCase(option.paymentId) && amazonLinked);
            linked.setVisibility(walletLinked ? View.VISIBLE : View.GONE);
            boolean hasSubOptions = option.subOptions != null && !option.subOptions.isEmpty();
            selection.setImageResource(isSelected(option) ? R.drawable.radio_active : R.drawable.radio);
            // INVISIBLE rather than GONE keeps the radio's space, so labels stay aligned with rows
            // that show the radio.
            selection.setVisibility(hasSubOptions ? View.INVISIBLE : View.VISIBLE);
            if (option.promos != null && !option.promos.isEmpty()) {
                promo.setVisibility(View.VISIBLE);
                promo.setText(option.promos.get(0).title);
                // The position is read at tap time. The promo index is always 0 because only the
                // first promo is shown, and the view id tells the listener which view was tapped.
                promo.setOnClickListener(v -> listener.onPromoClicked(getAdapterPosition(), 0, R.id.tv_option_promo));
            } else {
                promo.setVisibility(View.GONE);
            }
            boolean hasTnc = option.offers != null && option.offers.tnc != null && option.offers.tnc.links != null
                    && !option.offers.tnc.links.isEmpty();
            tnc.setVisibility(hasTnc ? View.VISIBLE : View.GONE);
            // The listener is set even when the link is hidden, but a GONE view gets no taps. The
            // second argument is 1 for the terms link and 0 for a row tap.
            tnc.setOnClickListener(v -> listener.onItemClicked(getAdapterPosition(), 1));
            itemView.setOnClickListener(v -> listener.onItemClicked(getAdapterPosition(), 0));
        }
    }

    class SavedCardsHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final RecyclerView cards;

        SavedCardsHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_option_label);
            cards = view.findViewById(R.id.rv_saved_cards);
            // The layout manager is set once per holder, and bind only swaps the nested adapter.
            cards.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }

        void bind(final PaymentOptions entry, final int position) {
            label.setText(entry.label);
            ArrayList<Cards> list = savedCardResponse != null && savedCardResponse.cards != null
                    ? new ArrayList<>(savedCardResponse.cards) : new ArrayList<>();
            String message = savedCardResponse != null && savedCardResponse.banner != null ? savedCardResponse.banner.message : null;
            // The nested adapter gets 2 when the banner is requested and 0 otherwise.
            int bannerType = showSavedCardBanner ? 2 : 0;
            // With no cards and no banner, the entry collapses to zero size. For example, a
            // response with an empty card list and banner false hides the entry, while the same
            // response with banner true shows the banner.
            if (list.isEmpty() && bannerType == 0) {
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            // Full width and wrapped height are restored here because a recycled holder may have
            // been collapsed by an earlier bind.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final ArrayList<Cards> shown = list;
            // A new nested adapter is built on each bind with the current selectedOption, so a
            // change from setSelectedOption reaches the cards through the outer redraw.
            cards.setAdapter(new SavedCardOptionListAdapter(context, shown, bannerType, message, selectedOption, new CardOptionListener() {
                @Override
                public void onPromoClicked(int cardPosition, int promoPosition, int view) {
                }

                @Override
                public void onItemClicked(int cardPosition, int clickedView) {
                    // The link-again button is recognized by its view id, which arrives in place
                    // of a row-or-link flag.
                    if (clickedView == R.id.btn_link_card_again) {
                        if (otpRequestListener != null) otpRequestListener.requestOtp();
                    } else if (cardPosition >= 0 && cardPosition < shown.size() && !shown.get(cardPosition).isShowLikeBanner) {
                        Cards card = shown.get(cardPosition);
                        // These writes change the PaymentOptions object held in options, so later
                        // binds and the listener see the chosen card.
                        entry.card = card;
                        entry.promos = card.promos;
                        if (!StringUtils.isEmpty(card.cardType)) {
                            // Any card type containing "DEBIT" maps to "DC", and every other type
                            // maps to "CC". For example, "DEBIT_CARD" gives "DC" and "CREDIT_CARD"
                            // gives "CC". An empty card type leaves paymentId unchanged.
                            entry.paymentId = card.cardType.contains("DEBIT") ? "DC" : "CC";
                        }
                        // The outer position is reported with 0, as a row tap, after the entry has
                        // been updated, so the listener can read the chosen card from options.
                        listener.onItemClicked(getAdapterPosition(), 0);
                    }
                }
            }));
        }
    }
}
