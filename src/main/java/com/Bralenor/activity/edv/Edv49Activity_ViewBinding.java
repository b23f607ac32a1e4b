/*
 * Finds every view the Edv49Activity screen needs under an already inflated root, stores each in a
 * field of the activity, and routes eleven clickable views to the activity's single onViewClicked
 * handler. The constructor does all of this in one pass. Later, unbind removes those eleven
 * listeners and drops the binding's reference to the activity. The binding keeps its own copy of
 * each view that got a listener, because unbind needs those copies. If any required id is missing
 * or has the wrong widget type, the constructor throws and the views after it stay unassigned.
 */
package com.Bralenor.activity.edv;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.dominos.bd.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class Edv49Activity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the views and clicks. unbind nulls it, and that null is how a second
   * unbind is detected.
   */
  private Edv49Activity target;

  /**
   * This field and the ten listener fields after it are only there so unbind can remove the
   * listener later. Each holds the same object as the matching activity field, except cancelView
   * and filterCountLayout.
   */
  private View filterView;

  /**
   * Holds the cancel view, which gets a listener but has no field on the activity, so this is the
   * only reference kept to it.
   */
  private View cancelView;

  /**
   * Like cancelView, the filter_count_layout view has no activity field and is kept here only for
   * unbind.
   */
  private View filterCountLayout;

  private View firstDeleteButton;

  private View secondDeleteButton;

  private View applyButtonView;

  private View highToLowDiscountView;

  private View lowToHighDiscountView;

  private View highToLowPriceView;

  private View lowToHighPriceView;

  private View goToCartButton;

  /**
   * Searches the window's decor view, so the activity's content view must already be set.
   * Otherwise every required lookup fails with IllegalStateException.
   */
  public Edv49Activity_ViewBinding(Edv49Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id, and a view may sit at any depth under it. The quoted
   * description strings are used only in the exception message when a lookup or cast fails.
   */
  public Edv49Activity_ViewBinding(final Edv49Activity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view. It carries the found view through the cast
    // into the activity field, the copy kept for unbind, and attaching the listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has another class. For example, if R.id.toolbar were a plain View, the cast to
    // Toolbar would fail here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_row_layout, "field 'mTopBarLayout'", RelativeLayout.class);
    target.mItemsCountInCurrentList = Utils.findRequiredViewAsType(source, R.id.items_count, "field 'mItemsCountInCurrentList'", CustomTextView.class);
    // A clickable view is found as a plain View and cast in a separate step. This lets the same
    // object go both into mFilter and into filterView without a second lookup.
    view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'onViewClicked'");
    target.mFilter = Utils.castView(view, R.id.filter, "field 'mFilter'", TextView.class);
    filterView = view;
    // DebouncingOnClickListener drops a click that arrives before its re-enable post has run on
    // the main thread. Its enabled flag is shared by all such listeners, so a quick tap on a
    // second bound view is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this class calls the same onViewClicked. Only the view passed in tells
        // the activity which control was tapped.
        target.onViewClicked(v);
      }
    });
    target.mEdvDataRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mEdvDataRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.delete_btn_first, "field 'mFirstPizzaDeleteButton' and method 'onViewClicked'");
    target.mFirstPizzaDeleteButton = Utils.castView(view, R.id.delete_btn_first, "field 'mFirstPizzaDeleteButton'", ImageView.class);
    // Kept so unbind can clear this delete button's listener.
    firstDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mFirstPizzaTitle = Utils.findRequiredViewAsType(source, R.id.title_first, "field 'mFirstPizzaTitle'", TextView.class);
    target.mFirstPizzaPrice = Utils.findRequiredViewAsType(source, R.id.price_first, "field 'mFirstPizzaPrice'", TextView.class);
    target.mFirstPizzaImage = Utils.findRequiredViewAsType(source, R.id.image_first, "field 'mFirstPizzaImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.delete_btn_second, "field 'mSecondPizzaDeleteButton' and method 'onViewClicked'");
    target.mSecondPizzaDeleteButton = Utils.castView(view, R.id.delete_btn_second, "field 'mSecondPizzaDeleteButton'", ImageView.class);
    // Second delete button, handled like the first. It reaches the same handler, and only its id
    // differs.
    secondDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSecondPizzaTitle = Utils.findRequiredViewAsType(source, R.id.title_second, "field 'mSecondPizzaTitle'", TextView.class);
    target.mSecondPizzaPrice = Utils.findRequiredViewAsType(source, R.id.price_second, "field 'mSecondPizzaPrice'", TextView.class);
    target.mSecondPizzaImage = Utils.findRequiredViewAsType(source, R.id.image_second, "field 'mSecondPizzaImage'", ImageView.class);
    target.mafterOrderLayout = Utils.findRequiredViewAsType(source, R.id.after_order_layout, "field 'mafterOrderLayout'", LinearLayout.class);
    target.mInformativeText = Utils.findRequiredViewAsType(source, R.id.informative_text, "field 'mInformativeText'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.go_to_cart_btn, "field 'mGotoCartButton' and method 'onViewClicked'");
    target.mGotoCartButton = Utils.castView(view, R.id.go_to_cart_btn, "field 'mGotoCartButton'", Button.class);
    goToCartButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mShimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.shimmer_layout, "field 'mShimmerFrameLayout'", ShimmerFrameLayout.class);
    // Bound as a plain View with no cast, so any widget type at trans_layout is accepted.
    target.mTransLayout = Utils.findRequiredView(source, R.id.trans_layout, "field 'mTransLayout'");
    target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.filter_layout, "field 'mFilterLayout'", RelativeLayout.class);
    target.mFirstPizzaDetailLayout = Utils.findRequiredViewAsType(source, R.id.first_pizza_detail_layout, "field 'mFirstPizzaDetailLayout'", RelativeLayout.class);
    target.mSecondPizzaDetailLayout = Utils.findRequiredViewAsType(source, R.id.sec_pizza_detail_layout, "field 'mSecondPizzaDetailLayout'", RelativeLayout.class);
    target.mFirstPizzaText = Utils.findRequiredViewAsType(source, R.id.first_pizza_txt, "field 'mFirstPizzaText'", TextView.class);
    target.mSecondPizzaText = Utils.findRequiredViewAsType(source, R.id.second_pizza_txt, "field 'mSecondPizzaText'", TextView.class);
    target.mOldPriceFirst = Utils.findRequiredViewAsType(source, R.id.old_price_first, "field 'mOldPriceFirst'", TextView.class);
    target.mOldPriceSecond = Utils.findRequiredViewAsType(source, R.id.old_price_second, "field 'mOldPriceSecond'", TextView.class);
    target.mFilterItemCount = Utils.findRequiredViewAsType(source, R.id.filter_item_count, "field 'mFilterItemCount'", TextView.class);
    // The three filter RadioButtons get no click listener here. Any reaction to their checked
    // state is left to the activity, for example through mPizzaType bound further down.
    target.mAllFilter = Utils.findRequiredViewAsType(source, R.id.all_filter, "field 'mAllFilter'", RadioButton.class);
    target.mPizzaFilter = Utils.findRequiredViewAsType(source, R.id.pizza_filter, "field 'mPizzaFilter'", RadioButton.class);
    target.mSidesFilter = Utils.findRequiredViewAsType(source, R.id.sides_filter, "field 'mSidesFilter'", RadioButton.class);
    // The four sort options and the apply button all use the same handler and are told apart only
    // by view id.
    view = Utils.findRequiredView(source, R.id.high_to_low_discount, "field 'mHighToLowDiscountSorting' and method 'onViewClicked'");
    target.mHighToLowDiscountSorting = Utils.castView(view, R.id.high_to_low_discount, "field 'mHighToLowDiscountSorting'", TextView.class);
    highToLowDiscountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.low_to_high_discount, "field 'mLowToHighDiscountSorting' and method 'onViewClicked'");
    target.mLowToHighDiscountSorting = Utils.castView(view, R.id.low_to_high_discount, "field 'mLowToHighDiscountSorting'", TextView.class);
    lowToHighDiscountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.high_to_low_price, "field 'mHighToLowPriceSorting' and method 'onViewClicked'");
    target.mHighToLowPriceSorting = Utils.castView(view, R.id.high_to_low_price, "field 'mHighToLowPriceSorting'", TextView.class);
    highToLowPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.low_to_high_price, "field 'mLowToHighPriceSorting' and method 'onViewClicked'");
    target.mLowToHighPriceSorting = Utils.castView(view, R.id.low_to_high_price, "field 'mLowToHighPriceSorting'", TextView.class);
    lowToHighPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The apply button is bound after the sort options, so a missing sort id throws before the
    // apply button is reached.
    view = Utils.findRequiredView(source, R.id.apply_btn, "field 'mApplyButton' and method 'onViewClicked'");
    target.mApplyButton = Utils.castView(view, R.id.apply_btn, "field 'mApplyButton'", TextView.class);
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPizzaType = Utils.findRequiredViewAsType(source, R.id.pizza_type, "field 'mPizzaType'", RadioGroup.class);
    target.mSecPizzaShimmer = Utils.findRequiredViewAsType(source, R.id.sec_pizza_shimmer, "field 'mSecPizzaShimmer'", LinearLayout.class);
    target.mFilterTextCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'mFilterTextCount'", TextView.class);
    target.mBottomCartLayout = Utils.findRequiredViewAsType(source, R.id.cart_bar, "field 'mBottomCartLayout'", LinearLayout.class);
    // cancel and filter_count_layout get only a listener and no activity field. That is why their
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last lookup in the constructor. If it fails, every earlier view is already assigned to
    // the activity, but no binding object is returned to unbind them.
    view = Utils.findRequiredView(source, R.id.filter_count_layout, "method 'onViewClicked'");
    filterCountLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  // Unbinder's one method (missing from this binding): drops the target and the click listeners.
  @Override
  public void unbind() {
    // A second call throws because target is already null, so unbind must be called once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the binding's reference is dropped here. The views already written into the activity's
    // fields stay assigned.
    target = null;
    // Each anonymous listener captures the activity. Removing it from the view before nulling the
    // field means the view stops holding the activity.
    filterView.setOnClickListener(null);
    filterView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    filterCountLayout.setOnClickListener(null);
    filterCountLayout = null;
    firstDeleteButton.setOnClickListener(null);
    firstDeleteButton = null;
    secondDeleteButton.setOnClickListener(null);
    secondDeleteButton = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    highToLowDiscountView.setOnClickListener(null);
    highToLowDiscountView = null;
    lowToHighDiscountView.setOnClickListener(null);
    lowToHighDiscountView = null;
    highToLowPriceView.setOnClickListener(null);
    highToLowPriceView = null;
    lowToHighPriceView.setOnClickListener(null);
    lowToHighPriceView = null;
    goToCartButton.setOnClickListener(null);
    goToCartButton = null;
  }
}
