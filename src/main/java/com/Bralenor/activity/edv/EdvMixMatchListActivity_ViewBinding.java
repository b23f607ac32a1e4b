/*
 * Binds the EdvMixMatchListActivity screen. It looks up each required view under a root view,
 * writes it into the activity's fields, and sends thirteen clickable views to one onViewClicked
 * handler. The two size tabs are the extra clickable views compared with a plain list screen. The
 * constructor binds everything in one pass. unbind later strips the thirteen listeners and forgets
 * the activity. The thirteen view fields here exist only so unbind can reach those listeners, and
 * the rest of the views are held only by the activity. A missing id or mismatched widget class
 * makes the constructor throw partway through.
 */
package com.Bralenor.activity.edv;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.dominos.bd.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class EdvMixMatchListActivity_ViewBinding implements Unbinder {
  /**
   * Receives every bound view and every click. When unbind sets it to null, it also marks the
   * binding as spent.
   */
  private EdvMixMatchListActivity target;

  /**
   * Kept so unbind can remove the listener from the medium size tab. It is the same object as
   * mMediumPizzaText.
   */
  private View mediumPizzaTextView;

  /**
   * Counterpart for the regular size tab, also used only by unbind.
   */
  private View regularPizzaTextView;

  private View filterView;

  /**
   * The cancel view has no activity field, so this binding holds the only reference made to it
   * here.
   */
  private View cancelView;

  /**
   * Also has no activity field. It is stored only so its listener can be removed.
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
   * Uses the decor view as the search root, which only finds the screen's views once the
   * activity's content view has been set.
   */
  public EdvMixMatchListActivity_ViewBinding(EdvMixMatchListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id is looked up under source, and a view can sit at any depth below it. The quoted
   * strings feed only the IllegalStateException message on a failed lookup or cast.
   */
  public EdvMixMatchListActivity_ViewBinding(final EdvMixMatchListActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. It carries the found view through the cast, the copy kept
    // for unbind, and the listener setup.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Throws IllegalStateException if R.id.tabs is absent or not a LinearLayout, and any later
    // field is then left unset.
    target.mTabsLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabsLayout'", LinearLayout.class);
    // The size tabs are looked up as plain Views and cast separately, so the same object goes into
    // both the activity field and mediumPizzaTextView.
    view = Utils.findRequiredView(source, R.id.medium_pizza_txt, "field 'mMediumPizzaText' and method 'onViewClicked'");
    target.mMediumPizzaText = Utils.castView(view, R.id.medium_pizza_txt, "field 'mMediumPizzaText'", CustomTextView.class);
    mediumPizzaTextView = view;
    // Rapid repeat clicks are dropped. The debounce flag is shared by all
    // DebouncingOnClickListener instances and is re-enabled by a post to the main thread, so a
    // second tap on any bound view in the same frame is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener forwards to one handler, so the clicked view's id is the only thing that
        // separates a size tab tap from a sort or delete tap.
        target.onViewClicked(v);
      }
    });
    // The regular size tab goes through the same find, cast, store and listen steps as the medium
    // tab above.
    view = Utils.findRequiredView(source, R.id.regular_pizza_txt, "field 'mRegularPizzaText' and method 'onViewClicked'");
    target.mRegularPizzaText = Utils.castView(view, R.id.regular_pizza_txt, "field 'mRegularPizzaText'", CustomTextView.class);
    regularPizzaTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The switch gets no listener here. Reacting to its toggling is left to the activity.
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'mSwitch'", Switch.class);
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_row_layout, "field 'mTopBarLayout'", RelativeLayout.class);
    target.mItemsCountInCurrentList = Utils.findRequiredViewAsType(source, R.id.items_count, "field 'mItemsCountInCurrentList'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'onViewClicked'");
    target.mFilter = Utils.castView(view, R.id.filter, "field 'mFilter'", TextView.class);
    // Kept for unbind, which clears this listener along with the other twelve.
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEdvDataRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mEdvDataRecyclerView'", RecyclerView.class);
    // Delete button for the first selected item. Its listener is cleared in unbind through
    // firstDeleteButton.
    view = Utils.findRequiredView(source, R.id.delete_btn_first, "field 'mFirstPizzaDeleteButton' and method 'onViewClicked'");
    target.mFirstPizzaDeleteButton = Utils.castView(view, R.id.delete_btn_first, "field 'mFirstPizzaDeleteButton'", ImageView.class);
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
    // The second delete button mirrors the first and is distinguished only by its id in the shared
    // handler.
    view = Utils.findRequiredView(source, R.id.delete_btn_second, "field 'mSecondPizzaDeleteButton' and method 'onViewClicked'");
    target.mSecondPizzaDeleteButton = Utils.castView(view, R.id.delete_btn_second, "field 'mSecondPizzaDeleteButton'", ImageView.class);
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
    // The go to cart button is cast to Button. A layout that used another widget type at this id
    // would throw here.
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
    // mTransLayout and mTransAppBarLayout are bound as plain Views with no cast, so any widget
    // type at these ids is accepted.
    target.mTransLayout = Utils.findRequiredView(source, R.id.trans_layout, "field 'mTransLayout'");
    target.mTransAppBarLayout = Utils.findRequiredView(source, R.id.trans_app_bar_layout, "field 'mTransAppBarLayout'");
    target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.filter_layout, "field 'mFilterLayout'", RelativeLayout.class);
    target.mFirstPizzaDetailLayout = Utils.findRequiredViewAsType(source, R.id.first_pizza_detail_layout, "field 'mFirstPizzaDetailLayout'", RelativeLayout.class);
    target.mSecondPizzaDetailLayout = Utils.findRequiredViewAsType(source, R.id.sec_pizza_detail_layout, "field 'mSecondPizzaDetailLayout'", RelativeLayout.class);
    target.mFirstPizzaText = Utils.findRequiredViewAsType(source, R.id.first_pizza_txt, "field 'mFirstPizzaText'", TextView.class);
    target.mSecondPizzaText = Utils.findRequiredViewAsType(source, R.id.second_pizza_txt, "field 'mSecondPizzaText'", TextView.class);
    target.mOldPriceFirst = Utils.findRequiredViewAsType(source, R.id.old_price_first, "field 'mOldPriceFirst'", TextView.class);
    target.mOldPriceSecond = Utils.findRequiredViewAsType(source, R.id.old_price_second, "field 'mOldPriceSecond'", TextView.class);
    target.mFilterItemCount = Utils.findRequiredViewAsType(source, R.id.filter_item_count, "field 'mFilterItemCount'", TextView.class);
    // The all, veg and non-veg choices are bound as separate RadioButtons with no listener. Their
    // checked state must be read by the activity, which can also use mPizzaType bound below.
    target.mAllPizaaFilter = Utils.findRequiredViewAsType(source, R.id.all_pizza, "field 'mAllPizaaFilter'", RadioButton.class);
    target.mVegPizaaFilter = Utils.findRequiredViewAsType(source, R.id.veg_only, "field 'mVegPizaaFilter'", RadioButton.class);
    target.mNonVegPizaaFilter = Utils.findRequiredViewAsType(source, R.id.non_veg_only, "field 'mNonVegPizaaFilter'", RadioButton.class);
    // The four sort choices each get the shared handler. Their order here only affects which
    // missing id is reported first.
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
    // The apply button shares the handler with the sort choices, so the activity must track the
    // chosen sort between taps.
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
    // cancel is bound for its click only, with no field. Hence the description mentions just
    // 'onViewClicked'.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The final lookup. If it throws, all earlier views are already in the activity but the caller
    // gets no binding to unbind.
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
    // Calling unbind twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the binding's link to the activity is cut here. The activity's own view fields keep
    // their values.
    target = null;
    // Each listener is an anonymous class capturing the activity. Clearing it before nulling the
    // field stops the view from holding the activity through that listener.
    mediumPizzaTextView.setOnClickListener(null);
    mediumPizzaTextView = null;
    regularPizzaTextView.setOnClickListener(null);
    regularPizzaTextView = null;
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
    // The last listener removed. After this, none of the thirteen views still routes clicks to the
    // activity.
    goToCartButton.setOnClickListener(null);
    goToCartButton = null;
  }
}
