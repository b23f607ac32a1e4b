/*
 * Wires the delivery-location map screen's layout to its activity with ButterKnife. Each view is
 * looked up by resource id inside a source view, cast to the field's declared type and stored
 * straight into a field of the activity. Fourteen clickable views also get a debouncing click
 * listener that forwards to the activity's single onViewClicked(View). The constructor needs the
 * layout already in place. unbind() reverses the work by nulling each activity field it set and
 * detaching every listener, after which the binding cannot be used again.
 */
package com.Bralenor.activity.location;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Bralenor.utils.map.MapRipple;
import com.dominos.bd.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

public class DeliveryLocationMapActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind(), so it also serves as the "still bound" flag
     * that unbind() checks.
     */
    private DeliveryLocationMapActivity target;

    /**
     * Each of these fields keeps a view that received a click listener, so unbind() can clear that
     * listener later; fl_back and tv_change_location exist only here because the activity keeps no
     * field for them.
     */
    private View viewTvChange;

    private View viewTvBottomSubmit;

    private View viewTvAddAddress;

    private View viewTvAddManual;

    private View viewFabCurrentLocation;

    private View viewSkipTv;

    private View viewRlShowLocality;

    private View viewTagHomeLl;

    private View viewTagWorkLl;

    private View viewTagOtherLl;

    private View viewTvConfirmLocation;

    private View viewMapTransparent;

    private View viewFlBack;

    private View viewTvChangeLocation;

    /**
     * Convenience form for an activity that searches the whole window's decor view, so it only
     * works after the content layout has been set; any id not yet in the hierarchy makes the
     * lookup throw.
     */
    public DeliveryLocationMapActivity_ViewBinding(DeliveryLocationMapActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds views in a fixed order and stops at the first missing or mistyped view, since the
     * ButterKnife Utils helpers throw IllegalStateException quoting the description string;
     * activity fields assigned before that failure stay set.
     */
    public DeliveryLocationMapActivity_ViewBinding(final DeliveryLocationMapActivity target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view, holding the raw View between lookup,
        // cast and listener registration.
        View view;
        // findRequiredViewAsType looks up and casts in one step and is used for views with no
        // click handling; ids and field names do not match one to one, e.g. tv_location fills
        // tvLocationAddress and tv_location_text fills tvLocatioMap.
        target.tvLocationAddress = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocationAddress'", TextView.class);
        target.tvLocatioMap = Utils.findRequiredViewAsType(source, R.id.tv_location_text, "field 'tvLocatioMap'", TextView.class);
        // Clickable views use two steps: findRequiredView, whose description names both the field
        // and the method so an error covers both uses, then castView to fill the typed field.
        view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onViewClicked'");
        target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
        // The untyped reference is kept because unbind() nulls the activity field first and still
        // needs the view afterwards to remove its listener.
        viewTvChange = view;
        // The anonymous listener captures the final target, so the view keeps the activity
        // reachable until unbind() removes it. Every listener calls the same onViewClicked, which
        // therefore has to tell views apart by the View it receives, e.g. by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bottom_submit, "field 'tvBottomSubmit' and method 'onViewClicked'");
        target.tvBottomSubmit = Utils.castView(view, R.id.tv_bottom_submit, "field 'tvBottomSubmit'", TextView.class);
        viewTvBottomSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound as a plain View with no cast, so any widget type at dotted_view is accepted.
        target.dottedView = Utils.findRequiredView(source, R.id.dotted_view, "field 'dottedView'");
        target.rlOr = Utils.findRequiredViewAsType(source, R.id.rl_or, "field 'rlOr'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_add_address, "field 'tvAddAddress' and method 'onViewClicked'");
        target.tvAddAddress = Utils.castView(view, R.id.tv_add_address, "field 'tvAddAddress'", TextView.class);
        viewTvAddAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.dottedViewManual = Utils.findRequiredView(source, R.id.dotted_view_manual, "field 'dottedViewManual'");
        target.rlOrManual = Utils.findRequiredViewAsType(source, R.id.rl_or_manual, "field 'rlOrManual'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_add_manual, "field 'tvAddManual' and method 'onViewClicked'");
        target.tvAddManual = Utils.castView(view, R.id.tv_add_manual, "field 'tvAddManual'", TextView.class);
        viewTvAddManual = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.markerPlaceHolder = Utils.findRequiredViewAsType(source, R.id.marker_Place_holder, "field 'markerPlaceHolder'", RelativeLayout.class);
        // fl_circle must be a MapRipple in the layout; any other class there fails the cast and
        // throws.
        target.flCircle = Utils.findRequiredViewAsType(source, R.id.fl_circle, "field 'flCircle'", MapRipple.class);
        target.fetchProgressBar = Utils.findRequiredViewAsType(source, R.id.fetch_progress_bar, "field 'fetchProgressBar'", ProgressBar.class);
        target.mLocationFadeLl = Utils.findRequiredViewAsType(source, R.id.location_fetch_fade_ll, "field 'mLocationFadeLl'", CardView.class);
        view = Utils.findRequiredView(source, R.id.fab_current_location, "field 'fabCurrentLocation' and method 'onViewClicked'");
        target.fabCurrentLocation = Utils.castView(view, R.id.fab_current_location, "field 'fabCurrentLocation'", FloatingActionButton.class);
        viewFabCurrentLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The field is named skipBtn although the id is skip_tv and the type TextView; the
        // description uses the field name, so errors mention skipBtn.
        view = Utils.findRequiredView(source, R.id.skip_tv, "field 'skipBtn' and method 'onViewClicked'");
        target.skipBtn = Utils.castView(view, R.id.skip_tv, "field 'skipBtn'", TextView.class);
        viewSkipTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.localitySpinner = Utils.findRequiredViewAsType(source, R.id.locality_spinner, "field 'localitySpinner'", Spinner.class);
        target.ivShowLocality = Utils.findRequiredViewAsType(source, R.id.iv_show_locality, "field 'ivShowLocality'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_show_locality, "field 'rlShowLocality' and method 'onViewClicked'");
        target.rlShowLocality = Utils.castView(view, R.id.rl_show_locality, "field 'rlShowLocality'", RelativeLayout.class);
        viewRlShowLocality = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etHouseNo = Utils.findRequiredViewAsType(source, R.id.et_house_no, "field 'etHouseNo'", EditText.class);
        target.tilHouseNo = Utils.findRequiredViewAsType(source, R.id.til_house_no, "field 'tilHouseNo'", TextInputLayout.class);
        target.viewHouseNo = Utils.findRequiredView(source, R.id.view_house_no, "field 'viewHouseNo'");
        target.tvHouseCounter = Utils.findRequiredViewAsType(source, R.id.tv_house_counter, "field 'tvHouseCounter'", TextView.class);
        target.tvHouseTotal = Utils.findRequiredViewAsType(source, R.id.tv_house_total, "field 'tvHouseTotal'", TextView.class);
        target.houseNoLl = Utils.findRequiredViewAsType(source, R.id.house_no_ll, "field 'houseNoLl'", LinearLayout.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
        target.tilAddress = Utils.findRequiredViewAsType(source, R.id.til_address, "field 'tilAddress'", TextInputLayout.class);
        target.viewAddress = Utils.findRequiredView(source, R.id.view_address, "field 'viewAddress'");
        target.tvStreetCounter = Utils.findRequiredViewAsType(source, R.id.tv_street_counter, "field 'tvStreetCounter'", TextView.class);
        target.tvStreetTotal = Utils.findRequiredViewAsType(source, R.id.tv_street_total, "field 'tvStreetTotal'", TextView.class);
        target.addressLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'addressLl'", LinearLayout.class);
        target.homeIc = Utils.findRequiredViewAsType(source, R.id.home_ic, "field 'homeIc'", ImageView.class);
        target.homeTitle = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'homeTitle'", TextView.class);
        // Each tag row is bound as a clickable LinearLayout while its icon and title are only
        // looked up, so the listener passes the row view itself to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tag_home_ll, "field 'tagHomeLl' and method 'onViewClicked'");
        target.tagHomeLl = Utils.castView(view, R.id.tag_home_ll, "field 'tagHomeLl'", LinearLayout.class);
        viewTagHomeLl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.workIc = Utils.findRequiredViewAsType(source, R.id.work_ic, "field 'workIc'", ImageView.class);
        target.workTitle = Utils.findRequiredViewAsType(source, R.id.work_title, "field 'workTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tag_work_ll, "field 'tagWorkLl' and method 'onViewClicked'");
        target.tagWorkLl = Utils.castView(view, R.id.tag_work_ll, "field 'tagWorkLl'", LinearLayout.class);
        viewTagWorkLl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.otherIc = Utils.findRequiredViewAsType(source, R.id.other_ic, "field 'otherIc'", ImageView.class);
        target.otherTitle = Utils.findRequiredViewAsType(source, R.id.other_title, "field 'otherTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tag_other_ll, "field 'tagOtherLl' and method 'onViewClicked'");
        target.tagOtherLl = Utils.castView(view, R.id.tag_other_ll, "field 'tagOtherLl'", LinearLayout.class);
        viewTagOtherLl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.addressTagLl = Utils.findRequiredViewAsType(source, R.id.address_tag_ll, "field 'addressTagLl'", LinearLayout.class);
        target.llTextFields = Utils.findRequiredViewAsType(source, R.id.ll_text_fields, "field 'llTextFields'", LinearLayout.class);
        target.flOverlay = Utils.findRequiredViewAsType(source, R.id.fl_overlay, "field 'flOverlay'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm_location, "field 'tvConfirmLocation' and method 'onViewClicked'");
        target.tvConfirmLocation = Utils.castView(view, R.id.tv_confirm_location, "field 'tvConfirmLocation'", TextView.class);
        viewTvConfirmLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cvLocation = Utils.findRequiredViewAsType(source, R.id.cv_location, "field 'cvLocation'", CardView.class);
        target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
        target.rlBottomView = Utils.findRequiredViewAsType(source, R.id.rl_bottom_view, "field 'rlBottomView'", RelativeLayout.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        // Kept as a plain View with no cast, looked up from layout_add_address.
        target.llAddAddress = Utils.findRequiredView(source, R.id.layout_add_address, "field 'llAddAddress'");
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.svMain = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'svMain'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.map_transparent, "field 'mapTransparent' and method 'onViewClicked'");
        target.mapTransparent = Utils.castView(view, R.id.map_transparent, "field 'mapTransparent'", RelativeLayout.class);
        viewMapTransparent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound for clicks only: the description names just the method, and the found view goes
        // into this class's field with nothing assigned on the activity.
        viewFlBack = Utils.findRequiredView(source, R.id.fl_back, "method 'onViewClicked'");
        viewFlBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewTvChangeLocation = Utils.findRequiredView(source, R.id.tv_change_location, "method 'onViewClicked'");
        viewTvChangeLocation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Runs at most once. It claims the target, nulls the activity's view fields, then detaches
     * listeners.
     */
    @Override
    public void unbind() {
        DeliveryLocationMapActivity target = this.target;
        // A second call finds target already null and throws rather than touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so the binding counts as released even if a later step
        // throws.
        this.target = null;

        // Nulling the activity's fields lets the view hierarchy be collected even if the activity
        // object lives on; any activity code reading these fields afterwards sees null.
        target.tvLocationAddress = null;
        target.tvLocatioMap = null;
        target.tvChange = null;
        target.tvBottomSubmit = null;
        target.dottedView = null;
        target.rlOr = null;
        target.tvAddAddress = null;
        target.dottedViewManual = null;
        target.rlOrManual = null;
        target.tvAddManual = null;
        target.markerPlaceHolder = null;
        target.flCircle = null;
        target.fetchProgressBar = null;
        target.mLocationFadeLl = null;
        target.fabCurrentLocation = null;
        target.skipBtn = null;
        target.localitySpinner = null;
        target.ivShowLocality = null;
        target.rlShowLocality = null;
        target.etHouseNo = null;
        target.tilHouseNo = null;
        target.viewHouseNo = null;
        target.tvHouseCounter = null;
        target.tvHouseTotal = null;
        target.houseNoLl = null;
        target.etAddress = null;
        target.tilAddress = null;
        target.viewAddress = null;
        target.tvStreetCounter = null;
        target.tvStreetTotal = null;
        target.addressLl = null;
        target.homeIc = null;
        target.homeTitle = null;
        target.tagHomeLl = null;
        target.workIc = null;
        target.workTitle = null;
        target.tagWorkLl = null;
        target.otherIc = null;
        target.otherTitle = null;
        target.tagOtherLl = null;
        target.addressTagLl = null;
        target.llTextFields = null;
        target.flOverlay = null;
        target.tvConfirmLocation = null;
        target.cvLocation = null;
        target.rl = null;
        target.rlBottomView = null;
        target.tvLabel = null;
        target.llAddAddress = null;
        target.rlRoot = null;
        target.svMain = null;
        target.mapTransparent = null;

        // Removing each listener before dropping the reference breaks the
        // view-to-listener-to-activity chain set up in the constructor.
        viewTvChange.setOnClickListener(null);
        viewTvChange = null;
        viewTvBottomSubmit.setOnClickListener(null);
        viewTvBottomSubmit = null;
        viewTvAddAddress.setOnClickListener(null);
        viewTvAddAddress = null;
        viewTvAddManual.setOnClickListener(null);
        viewTvAddManual = null;
        viewFabCurrentLocation.setOnClickListener(null);
        viewFabCurrentLocation = null;
        viewSkipTv.setOnClickListener(null);
        viewSkipTv = null;
        viewRlShowLocality.setOnClickListener(null);
        viewRlShowLocality = null;
        viewTagHomeLl.setOnClickListener(null);
        viewTagHomeLl = null;
        viewTagWorkLl.setOnClickListener(null);
        viewTagWorkLl = null;
        viewTagOtherLl.setOnClickListener(null);
        viewTagOtherLl = null;
        viewTvConfirmLocation.setOnClickListener(null);
        viewTvConfirmLocation = null;
        viewMapTransparent.setOnClickListener(null);
        viewMapTransparent = null;
        // fl_back and tv_change_location have no activity field, so these references are the only
        // way this class can reach their listeners.
        viewFlBack.setOnClickListener(null);
        viewFlBack = null;
        viewTvChangeLocation.setOnClickListener(null);
        viewTvChangeLocation = null;
    }
}
