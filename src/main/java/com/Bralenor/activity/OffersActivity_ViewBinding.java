/*
 * Connects an OffersActivity to the views of its layout: a constructor looks up each view by id,
 * stores it in a field of the activity, and gives three views a click listener that forwards to
 * the activity's onViewClicked. The binding keeps the target and those three clickable views, so
 * unbind can later null every field it filled and detach each listener. Binding must follow the
 * activity setting its content view, and each binding can be unbound once.
 */
package com.Bralenor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

/**
 * Binds the views of activity_offers to the fields of OffersActivity and routes the cancel, apply
 * and view-all taps to its onViewClicked. Every lookup is required, so the layout must hold all
 * of these ids.
 */
public class OffersActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; null once unbind has run, which is how a repeated unbind is detected.
     */
    private OffersActivity target;
    /**
     * Held only so unbind can remove the listener set on it; ivCancel is also a field of the
     * target, while tv_apply and tv_view_all are not.
     */
    private View viewIvCancel;
    private View viewTvApply;
    private View viewTvViewAll;

    public OffersActivity_ViewBinding(OffersActivity target) {
        // Searches the whole window from its decor view, so it only works after the activity's
        // layout is set; an earlier call fails at the first id it cannot find.
        this(target, target.getWindow().getDecorView());
    }

    public OffersActivity_ViewBinding(final OffersActivity target, View source) {
        this.target = target;

        // Reused for each view that needs a listener, with or without a field on the activity.
        View view;
        target.rvAllOffers = Utils.findRequiredViewAsType(source, R.id.rv_all_offers, "field 'rvAllOffers'", RecyclerView.class);
        target.rvNonApplicableOffers = Utils.findRequiredViewAsType(source, R.id.rv_non_applicable_offers, "field 'rvNonApplicableOffers'", RecyclerView.class);
        target.rlNote = Utils.findRequiredViewAsType(source, R.id.rl_note, "field 'rlNote'", RelativeLayout.class);
        target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rlNoData'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.cvCouponCode = Utils.findRequiredViewAsType(source, R.id.cv_coupon_code, "field 'cvCouponCode'", CardView.class);
        target.etCouponCode = Utils.findRequiredViewAsType(source, R.id.et_coupon_code, "field 'etCouponCode'", EditText.class);
        // The description names both the field and the method, so a missing iv_cancel is reported
        // for both uses.
        view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onViewClicked'");
        // castView checks that the found view is an ImageView before it is stored in the field.
        target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
        viewIvCancel = view;
        // The debouncing listener ignores a tap that comes while an earlier debounced tap is still
        // pending, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed on, which lets a single onViewClicked serve the
                // cancel, apply and view-all taps.
                target.onViewClicked(v);
            }
        });
        target.ivNoDataIcon = Utils.findRequiredViewAsType(source, R.id.iv_no_data_icon, "field 'ivNoDataIcon'", ImageView.class);
        target.tvAllOffers = Utils.findRequiredViewAsType(source, R.id.tv_all_offers, "field 'tvAllOffers'", TextView.class);
        target.tvNonApplicableOffers = Utils.findRequiredViewAsType(source, R.id.tv_non_applicable_offers, "field 'tvNonApplicableOffers'", TextView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.tvDataDesc = Utils.findRequiredViewAsType(source, R.id.tv_data_desc, "field 'tvDataDesc'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
        target.tvCouponError = Utils.findRequiredViewAsType(source, R.id.tv_coupon_error, "field 'tvCouponError'", TextView.class);
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
        target.mAllOffersSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_all_offers_sub_title, "field 'mAllOffersSubTitle'", TextView.class);
        target.mNonApplicableSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_non_applicable_sub_title, "field 'mNonApplicableSubTitle'", TextView.class);
        target.nsvOffer = Utils.findRequiredViewAsType(source, R.id.nsv_offer, "field 'nsvOffer'", NestedScrollView.class);
        target.mPaymentLayout = Utils.findRequiredViewAsType(source, R.id.payment_layout, "field 'mPaymentLayout'", LinearLayout.class);
        target.mEdvTitle = Utils.findRequiredViewAsType(source, R.id.edv_title, "field 'mEdvTitle'", TextView.class);
        target.mEdvSubTitle = Utils.findRequiredViewAsType(source, R.id.edv_sub_title, "field 'mEdvSubTitle'", TextView.class);
        target.mPaymentSubTitle = Utils.findRequiredViewAsType(source, R.id.payment_sub_title, "field 'mPaymentSubTitle'", TextView.class);
        target.mPaymentTitle = Utils.findRequiredViewAsType(source, R.id.payment_title, "field 'mPaymentTitle'", TextView.class);
        // Stored as a plain View, with no type check, unlike the other fields.
        target.viewCouponCode = Utils.findRequiredView(source, R.id.view_coupon_code, "field 'viewCouponCode'");
        target.mEdvOffersTxtLayout = Utils.findRequiredViewAsType(source, R.id.edv_offers_txt_layout, "field 'mEdvOffersTxtLayout'", RelativeLayout.class);
        target.mEdvOffersRecyclerView = Utils.findRequiredViewAsType(source, R.id.edv_offers_recycler_view, "field 'mEdvOffersRecyclerView'", RecyclerView.class);
        target.mPaymentOffersRecyclerView = Utils.findRequiredViewAsType(source, R.id.payment_offers_recycler_view, "field 'mPaymentOffersRecyclerView'", RecyclerView.class);
        // Only a listener is set here; the activity has no field for tv_apply.
        view = Utils.findRequiredView(source, R.id.tv_apply, "method 'onViewClicked'");
        viewTvApply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_view_all, "method 'onViewClicked'");
        viewTvViewAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy, so the check and the clearing below still reach the activity after this
        // binding's own reference is nulled.
        OffersActivity target = this.target;
        // A second unbind finds the target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped first, so this binding no longer holds the activity even if a later step fails.
        this.target = null;

        target.rvAllOffers = null;
        target.rvNonApplicableOffers = null;
        target.rlNote = null;
        target.rlNoData = null;
        target.toolbar = null;
        target.cvCouponCode = null;
        target.etCouponCode = null;
        target.ivCancel = null;
        target.ivNoDataIcon = null;
        target.tvAllOffers = null;
        target.tvNonApplicableOffers = null;
        target.tvNoData = null;
        target.tvDataDesc = null;
        target.tvAdd = null;
        target.tvCouponError = null;
        target.tvNote = null;
        target.mAllOffersSubTitle = null;
        target.mNonApplicableSubTitle = null;
        target.nsvOffer = null;
        target.mPaymentLayout = null;
        target.mEdvTitle = null;
        target.mEdvSubTitle = null;
        target.mPaymentSubTitle = null;
        target.mPaymentTitle = null;
        target.viewCouponCode = null;
        target.mEdvOffersTxtLayout = null;
        target.mEdvOffersRecyclerView = null;
        target.mPaymentOffersRecyclerView = null;

        // Listeners are detached as well as forgotten, so a tap after unbind no longer calls
        // onViewClicked on an activity whose fields are now null.
        viewIvCancel.setOnClickListener(null);
        viewIvCancel = null;
        viewTvApply.setOnClickListener(null);
        viewTvApply = null;
        viewTvViewAll.setOnClickListener(null);
        viewTvViewAll = null;
    }
}
