/*
 * Feeds a RecyclerView with the user's saved payment cards, optionally followed by one banner row
 * holding either a single link-card button or yes/no buttons. The constructor may append that
 * banner row to the passed list. getItemViewType then maps each entry to one of three view types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the card,
 * the shared message and the current paymentOptions selection. Clicks from every row kind go to
 * the same CardOptionListener as a pair of adapter position and id, where the id shows which row
 * kind or button was pressed. setPaymentOptions swaps the selection and rebinds all rows.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.GtmConstants;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.interfaces.CardOptionListener;
import com.Bralenor.models.payment.Cards;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.dominos.bd.R;

import java.util.ArrayList;

public class SavedCardOptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. Banner
     * rows use 1 or 2, and real cards use 3.
     */
    private static int viewTypeSingleButton = 1, viewTypeDoubleButton = 2, viewTypeCard = 3;
    private Context context;
    private ArrayList<Cards> cards;
    private CardOptionListener listener;
    /**
     * Only 2 and 3 have meaning here: 2 gives a single-button banner and 3 a yes/no banner. Any
     * other value adds no banner row.
     */
    private int bannerType;
    /**
     * Text shown in whichever banner row is present; card rows ignore it.
     */
    private String message;
    /**
     * The current selection, which may be null. Its card's number decides which row shows the
     * active radio.
     */
    private PaymentOptions paymentOptions;

    public SavedCardOptionListAdapter(Context context, ArrayList<Cards> cards, int bannerType, String message, PaymentOptions paymentOptions, CardOptionListener listener) {
        this.message = message;
        this.context = context;
        this.cards = cards;
        this.bannerType = bannerType;
        this.listener = listener;
        this.paymentOptions = paymentOptions;
        // Banner types 2 and 3 get an extra trailing row shown as a button banner
        if (bannerType == 2 || bannerType == 3) {
            if (cards != null) {
                Cards card = new Cards();
                card.isShowLikeBanner = true;
                // The caller's list itself grows, so getItemCount includes the banner. Three cards
                // with bannerType 2 give four rows, and the last one, at index 3, is the banner.
                // Passing the same list to a second adapter would append a second banner. A null
                // list gets no banner and zero rows.
                cards.add(cards.size(), card);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (cards != null) return cards.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the appended placeholder carries isShowLikeBanner. A flagged entry becomes the
        // single-button type when bannerType is 2 and the yes/no type otherwise.
        if (cards.get(position) != null && cards.get(position).isShowLikeBanner) {
            if (bannerType == 2) return viewTypeSingleButton;
            else return viewTypeDoubleButton;
        }
        return viewTypeCard;
    }

    public void setPaymentOptions(PaymentOptions paymentOptions) {
        this.paymentOptions = paymentOptions;
        // Rebinds every row; this is how the radio of the previous selection is cleared and the
        // new one set.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int pos) {
        // Any exception here stops binding this row at that point and is only logged.
        try {
            Cards card = cards.get(pos);
            if (card != null) {
                if (recyclerViewHolder instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) recyclerViewHolder;
                    // Colours alternate by position: rows 0, 2 and 4 get the blue dashed style,
                    // rows 1, 3 and 5 the brown one. Both branches set the same four properties,
                    // so a recycled holder never keeps the other colour.
                    if (pos % 2 == 0) {
                        holder.cardDetailLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_dashed_card_background));
                        holder.tvCardType.setBackground(ContextCompat.getDrawable(context, R.drawable.light_blue_cards_rounded_background));
                        holder.tvCardType.setTextColor(ContextCompat.getColor(context, R.color.dom_colorBlueDarkText));
                        holder.tvBankName.setTextColor(ContextCompat.getColor(context, R.color.dom_colorBlueDarkText));
                    } else {
                        holder.cardDetailLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.brown_dashed_card_background));
                        holder.tvCardType.setBackground(ContextCompat.getDrawable(context, R.drawable.light_brown_cards_rounded_background));
                        holder.tvCardType.setTextColor(ContextCompat.getColor(context, R.color.dom_colorBrownDarkText));
                        holder.tvBankName.setTextColor(ContextCompat.getColor(context, R.color.dom_colorBrownDarkTextColor));
                    }

                    holder.tvCardNumber.setText(Util.formatCardNumber(card.cardNumber));
                    if (!StringUtils.isEmpty(card.cardScheme)) {
                        // Matches on the display name that Util.getCardSchemeName returns. Any
                        // name not listed falls back to default_card, and so does an empty scheme
                        // below.
                        switch (Util.getCardSchemeName(card.cardScheme)) {
                            case "MasterCard":
                                holder.ivCardType.setImageResource(R.drawable.mastercard_sc);
                                break;
                            case "AmEx":
                                holder.ivCardType.setImageResource(R.drawable.mx_sc);
                                break;
                            case "Visa":
                                holder.ivCardType.setImageResource(R.drawable.visa_sc);
                                break;
                            case "MAESTRO":
                                holder.ivCardType.setImageResource(R.drawable.mestro_sc);
                                break;
                            case "Rupay":
                                holder.ivCardType.setImageResource(R.drawable.rupay_sc);
                                break;
                            case "DINERS":
                                holder.ivCardType.setImageResource(R.drawable.diners_sc);
                                break;
                            default:
                                holder.ivCardType.setImageResource(R.drawable.default_card);
                                break;
                        }
                    } else {
                        holder.ivCardType.setImageResource(R.drawable.default_card);
                    }
                    // DEBIT is tested first, so a type string containing both words shows the
                    // debit label. Any other value, including null, is shown as the raw cardType.
                    if (card.cardType != null && card.cardType.contains("DEBIT")) {
                        holder.tvCardType.setText(context.getString(R.string.text_debit_card));
                    } else if (card.cardType != null && card.cardType.contains("CREDIT")) {
                        holder.tvCardType.setText(context.getString(R.string.text_credit_card));

                    } else {
                        holder.tvCardType.setText(card.cardType);
                    }
                    // The word is appended only when it is absent, so a name like City becomes
                    // City Bank. A null name is set as is and shows empty text.
                    if (card.issuerDisplayName == null || card.issuerDisplayName.contains("Bank")) {
                        holder.tvBankName.setText(card.issuerDisplayName);
                    } else {
                        holder.tvBankName.setText(card.issuerDisplayName + " Bank");
                    }

                    // The active radio is set only when a selected card exists and its number
                    // equals this row's number. Every other path resets to the plain radio, which
                    // recycled holders need.
                    if (paymentOptions != null) {
                        if (paymentOptions.card != null) {
                            if (paymentOptions.card.cardNumber.equals(card.cardNumber)) {
                                holder.ivSelection.setImageResource(R.drawable.radio_active);
                            } else {
                                holder.ivSelection.setImageResource(R.drawable.radio);
                            }
                        } else {
                            holder.ivSelection.setImageResource(R.drawable.radio);
                        }
                    } else {
                        holder.ivSelection.setImageResource(R.drawable.radio);
                    }

                    // Only the first promo's title is shown, even when several exist. With no
                    // promos, the whole offer block is removed from the layout.
                    if (card.promos != null && card.promos.size() > 0) {
                        holder.offerLayout.setVisibility(View.VISIBLE);
                        holder.offerTitle.setText(card.promos.get(0).title);
                    } else {
                        holder.offerLayout.setVisibility(View.GONE);
                    }
                } else if (recyclerViewHolder instanceof SingleButtonViewHolder) {
                    ((SingleButtonViewHolder) recyclerViewHolder).tvMessageSingleButton.setText(message);
                } else if (recyclerViewHolder instanceof DoubleButtonViewHolder) {
                    ((DoubleButtonViewHolder) recyclerViewHolder).message.setText(message);
                }

            }
        } catch (Exception e) {
            // Only the exception message is logged. The row keeps whatever had been bound before
            // the failure.
            DominosLog.log(SavedCardOptionListAdapter.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        // The second parameter is the view type from getItemViewType, not a position. Any code
        // other than 1 or 2 inflates a card row.
        if (pos == viewTypeSingleButton) {
            View v = LayoutInflater.from(context).inflate(R.layout.row_save_card_single_button, viewGroup, false);
            return new SingleButtonViewHolder(v);
        } else if (pos == viewTypeDoubleButton) {
            View v = LayoutInflater.from(context).inflate(R.layout.row_saved_card_user_consent, viewGroup, false);
            return new DoubleButtonViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.row_saved_card_payment_option, viewGroup, false);
            return new ViewHolder(v);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_card_type)
        ImageView ivCardType;
        @BindView(R.id.card_no)
        TextView tvCardNumber;
        @BindView(R.id.tv_card_type)
        TextView tvCardType;
        @BindView(R.id.tv_bank_name)
        TextView tvBankName;
        @BindView(R.id.iv_selection)
        ImageView ivSelection;
        @BindView(R.id.card_layout)
        RelativeLayout cardLayout;
        @BindView(R.id.card_detai_layout)
        RelativeLayout cardDetailLayout;
        @BindView(R.id.offer_layout)
        RelativeLayout offerLayout;
        @BindView(R.id.title)
        TextView offerTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A click on the whole card row reports the row layout's id as the second argument,
            // which lets the listener tell a card selection from the banner buttons.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is notified before the analytics calls, so a failure in the
                    // tracking code below never blocks the selection.
                    listener.onItemClicked(getAdapterPosition(), R.layout.row_saved_card_payment_option);
                    try {
                        // The label is the first promo's title, so a card without promos throws
                        // here; the exception is caught and logged, and no event is sent. If the
                        // first push fails, the second event is skipped too.
                        AnalyticsEventBuilder.create("Saved_card_selected").setCategory(GtmConstants.EVENT_CATEGORY).setAction("Select Payment Method Screen").setLabel(cards.get(getAdapterPosition()).promos.get(0).title).setScreenName("Select Payment Method Screen").push();
                        JFlEvents.getInstance().builder().setAction("Select Payment Method Screen")
                                .setCategory(GtmConstants.EVENT_CATEGORY)
                                .setLabel(cards.get(getAdapterPosition()).promos.get(0).title)
                                .setScreenName("Select Payment Method Screen")
                                .send("Saved_card_selected");

                    } catch (Exception e) {
                        DominosLog.log(SavedCardOptionListAdapter.class.getSimpleName(), e.getMessage());
                    }
                }
            });
        }
    }

    class SingleButtonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_link_card_again)
        TextView tvLinkYourCard;
        @BindView(R.id.message_single_button)
        TextView tvMessageSingleButton;

        SingleButtonViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick({R.id.btn_link_card_again})
        public void onViewClicked(View view) {
            // The id check mirrors the @OnClick binding. The button's own id is passed on so the
            // listener can tell this banner's action apart from a card click.
            if (view.getId() == R.id.btn_link_card_again) {
                listener.onItemClicked(getAdapterPosition(), R.id.btn_link_card_again);
            }
        }
    }

    class DoubleButtonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.btn_yes)
        TextView btnYes;
        @BindView(R.id.btn_no)
        TextView btnNo;

        DoubleButtonViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick({R.id.btn_yes, R.id.btn_no})
        public void onViewClicked(View view) {
            // Yes and no are each reported with their own view id, together with the banner row's
            // adapter position.
            switch (view.getId()) {
                case R.id.btn_yes:
                    listener.onItemClicked(getAdapterPosition(), R.id.btn_yes);
                    break;
                case R.id.btn_no:
                    listener.onItemClicked(getAdapterPosition(), R.id.btn_no);
                    break;
            }
        }
    }
}
