/*
 * Collects the views of one product row in typed fields: image and text views, linear and frame
 * containers, one plain View and four nested section bindings. inflate builds the tree and hands
 * its root to bind. bind resolves each id once with findViewById and wraps each included section
 * in its own binding by calling that class's bind on the found view. It then passes the thirty-one
 * results plus the root to the private constructor. Every field is final, so one instance mirrors
 * exactly one view tree for its lifetime.
 */
package com.Bralenor.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/item_next_gen_product.xml, written by hand in the generated shape. */
public final class ItemNextGenProductBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed LinearLayout. bind assigns the generic findViewById result straight to this type, so a
   * view of another class under this id makes bind throw ClassCastException rather than
   * NullPointerException; the same holds for every typed field here.
   */
  @NonNull
  public final LinearLayout cvItem;

  @NonNull
  public final LinearLayout cvItem2;

  @NonNull
  public final FrameLayout clProductImage;

  @NonNull
  public final ImageView ivProduct;

  @NonNull
  public final LinearLayout rlLeftTagContainer;

  @NonNull
  public final ImageView ivLeftTagBorderStart;

  @NonNull
  public final LinearLayout llLeftTag;

  @NonNull
  public final ImageView ivLeftTag;

  @NonNull
  public final TextView tvProductTypeTag;

  @NonNull
  public final ImageView ivLeftTagBorderEnd;

  @NonNull
  public final ImageView ivRightTopTag;

  @NonNull
  public final LinearLayout rlBottomTagContainer;

  @NonNull
  public final LinearLayout llBottomTag;

  @NonNull
  public final ImageView ivBottomTagIcon;

  @NonNull
  public final TextView tvBottomTag;

  @NonNull
  public final LinearLayout clProduct;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final LinearLayout llRating;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvRatingDivider;

  @NonNull
  public final TextView tvRatingType;

  /**
   * A binding, not a raw view: it is built by LayoutProductDescriptionBinding.bind over the view
   * found under this id, so its own lookups are scoped to that subtree.
   */
  @NonNull
  public final LayoutProductDescriptionBinding layoutDescription;

  @NonNull
  public final TextView tvToppings;

  @NonNull
  public final TextView tvCustomized;

  @NonNull
  public final TextView tvNotCustomized;

  @NonNull
  public final TextView tvCustomisedTitle;

  @NonNull
  public final TextView tvCustomiseTitle;

  @NonNull
  public final LayoutProductPriceBinding layoutPrice;

  @NonNull
  public final LayoutUpSellBinding layoutUpSell;

  /**
   * Per LayoutCrossSellBinding.bind, the view under this id must be a LinearLayout holding
   * tvCrossSellTitle, crossSellShimmer and rvCrossSell; otherwise binding this whole row fails.
   */
  @NonNull
  public final LayoutCrossSellBinding layoutCrossSell;

  /**
   * Declared as plain View, so any view class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View marginShadowView;

  /**
   * Only bind calls this, and it stores references without checking, so the null checks in bind
   * are what make every NonNull here hold.
   */
  private ItemNextGenProductBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cvItem, @NonNull LinearLayout cvItem2, @NonNull FrameLayout clProductImage, @NonNull ImageView ivProduct, @NonNull LinearLayout rlLeftTagContainer, @NonNull ImageView ivLeftTagBorderStart, @NonNull LinearLayout llLeftTag, @NonNull ImageView ivLeftTag, @NonNull TextView tvProductTypeTag, @NonNull ImageView ivLeftTagBorderEnd, @NonNull ImageView ivRightTopTag, @NonNull LinearLayout rlBottomTagContainer, @NonNull LinearLayout llBottomTag, @NonNull ImageView ivBottomTagIcon, @NonNull TextView tvBottomTag, @NonNull LinearLayout clProduct, @NonNull TextView tvProductName, @NonNull LinearLayout llRating, @NonNull TextView tvRating, @NonNull TextView tvRatingDivider, @NonNull TextView tvRatingType, @NonNull LayoutProductDescriptionBinding layoutDescription, @NonNull TextView tvToppings, @NonNull TextView tvCustomized, @NonNull TextView tvNotCustomized, @NonNull TextView tvCustomisedTitle, @NonNull TextView tvCustomiseTitle, @NonNull LayoutProductPriceBinding layoutPrice, @NonNull LayoutUpSellBinding layoutUpSell, @NonNull LayoutCrossSellBinding layoutCrossSell, @NonNull View marginShadowView) {
    this.rootView = rootView;
    this.cvItem = cvItem;
    this.cvItem2 = cvItem2;
    this.clProductImage = clProductImage;
    this.ivProduct = ivProduct;
    this.rlLeftTagContainer = rlLeftTagContainer;
    this.ivLeftTagBorderStart = ivLeftTagBorderStart;
    this.llLeftTag = llLeftTag;
    this.ivLeftTag = ivLeftTag;
    this.tvProductTypeTag = tvProductTypeTag;
    this.ivLeftTagBorderEnd = ivLeftTagBorderEnd;
    this.ivRightTopTag = ivRightTopTag;
    this.rlBottomTagContainer = rlBottomTagContainer;
    this.llBottomTag = llBottomTag;
    this.ivBottomTagIcon = ivBottomTagIcon;
    this.tvBottomTag = tvBottomTag;
    this.clProduct = clProduct;
    this.tvProductName = tvProductName;
    this.llRating = llRating;
    this.tvRating = tvRating;
    this.tvRatingDivider = tvRatingDivider;
    this.tvRatingType = tvRatingType;
    this.layoutDescription = layoutDescription;
    this.tvToppings = tvToppings;
    this.tvCustomized = tvCustomized;
    this.tvNotCustomized = tvNotCustomized;
    this.tvCustomisedTitle = tvCustomisedTitle;
    this.tvCustomiseTitle = tvCustomiseTitle;
    this.layoutPrice = layoutPrice;
    this.layoutUpSell = layoutUpSell;
    this.layoutCrossSell = layoutCrossSell;
    this.marginShadowView = marginShadowView;
  }

  /**
   * Returns the exact view that bind received, the object a caller places in a parent or hands to
   * a list holder.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNextGenProductBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater has none to derive layout params from, and the root's
    // layout_* attributes are not turned into params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNextGenProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater returns the parent instead
    // of the new root, and bind would then look up ids and cast the wrong view.
    View root = inflater.inflate(R.layout.item_next_gen_product, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException at this call,
      // after inflation has already happened.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static ItemNextGenProductBinding bind(@NonNull View rootView) {
    // Lookups run in field order and stop at the first absent id, so the exception names only the
    // earliest missing view. findViewById also checks rootView itself, and with duplicate ids it
    // returns the first match in its depth-first search of the tree.
    LinearLayout cvItem = rootView.findViewById(R.id.cvItem);
    if (cvItem == null) throw new NullPointerException("Missing required view with ID: cvItem");
    LinearLayout cvItem2 = rootView.findViewById(R.id.cvItem2);
    if (cvItem2 == null) throw new NullPointerException("Missing required view with ID: cvItem2");
    FrameLayout clProductImage = rootView.findViewById(R.id.clProductImage);
    if (clProductImage == null) throw new NullPointerException("Missing required view with ID: clProductImage");
    ImageView ivProduct = rootView.findViewById(R.id.ivProduct);
    if (ivProduct == null) throw new NullPointerException("Missing required view with ID: ivProduct");
    LinearLayout rlLeftTagContainer = rootView.findViewById(R.id.rlLeftTagContainer);
    if (rlLeftTagContainer == null) throw new NullPointerException("Missing required view with ID: rlLeftTagContainer");
    ImageView ivLeftTagBorderStart = rootView.findViewById(R.id.ivLeftTagBorderStart);
    if (ivLeftTagBorderStart == null) throw new NullPointerException("Missing required view with ID: ivLeftTagBorderStart");
    LinearLayout llLeftTag = rootView.findViewById(R.id.llLeftTag);
    if (llLeftTag == null) throw new NullPointerException("Missing required view with ID: llLeftTag");
    ImageView ivLeftTag = rootView.findViewById(R.id.ivLeftTag);
    if (ivLeftTag == null) throw new NullPointerException("Missing required view with ID: ivLeftTag");
    TextView tvProductTypeTag = rootView.findViewById(R.id.tvProductTypeTag);
    if (tvProductTypeTag == null) throw new NullPointerException("Missing required view with ID: tvProductTypeTag");
    ImageView ivLeftTagBorderEnd = rootView.findViewById(R.id.ivLeftTagBorderEnd);
    if (ivLeftTagBorderEnd == null) throw new NullPointerException("Missing required view with ID: ivLeftTagBorderEnd");
    ImageView ivRightTopTag = rootView.findViewById(R.id.ivRightTopTag);
    if (ivRightTopTag == null) throw new NullPointerException("Missing required view with ID: ivRightTopTag");
    LinearLayout rlBottomTagContainer = rootView.findViewById(R.id.rlBottomTagContainer);
    if (rlBottomTagContainer == null) throw new NullPointerException("Missing required view with ID: rlBottomTagContainer");
    LinearLayout llBottomTag = rootView.findViewById(R.id.llBottomTag);
    if (llBottomTag == null) throw new NullPointerException("Missing required view with ID: llBottomTag");
    ImageView ivBottomTagIcon = rootView.findViewById(R.id.ivBottomTagIcon);
    if (ivBottomTagIcon == null) throw new NullPointerException("Missing required view with ID: ivBottomTagIcon");
    TextView tvBottomTag = rootView.findViewById(R.id.tvBottomTag);
    if (tvBottomTag == null) throw new NullPointerException("Missing required view with ID: tvBottomTag");
    LinearLayout clProduct = rootView.findViewById(R.id.clProduct);
    if (clProduct == null) throw new NullPointerException("Missing required view with ID: clProduct");
    TextView tvProductName = rootView.findViewById(R.id.tvProductName);
    if (tvProductName == null) throw new NullPointerException("Missing required view with ID: tvProductName");
    LinearLayout llRating = rootView.findViewById(R.id.llRating);
    if (llRating == null) throw new NullPointerException("Missing required view with ID: llRating");
    TextView tvRating = rootView.findViewById(R.id.tvRating);
    if (tvRating == null) throw new NullPointerException("Missing required view with ID: tvRating");
    TextView tvRatingDivider = rootView.findViewById(R.id.tvRatingDivider);
    if (tvRatingDivider == null) throw new NullPointerException("Missing required view with ID: tvRatingDivider");
    TextView tvRatingType = rootView.findViewById(R.id.tvRatingType);
    if (tvRatingType == null) throw new NullPointerException("Missing required view with ID: tvRatingType");
    // An included section is first found as a plain View and null-checked. Only then is it handed
    // to the nested bind, which does its own checks and may throw with an id from inside that
    // section.
    View layoutDescriptionView = rootView.findViewById(R.id.layoutDescription);
    if (layoutDescriptionView == null) throw new NullPointerException("Missing required view with ID: layoutDescription");
    LayoutProductDescriptionBinding layoutDescription = LayoutProductDescriptionBinding.bind(layoutDescriptionView);
    TextView tvToppings = rootView.findViewById(R.id.tvToppings);
    if (tvToppings == null) throw new NullPointerException("Missing required view with ID: tvToppings");
    TextView tvCustomized = rootView.findViewById(R.id.tvCustomized);
    if (tvCustomized == null) throw new NullPointerException("Missing required view with ID: tvCustomized");
    TextView tvNotCustomized = rootView.findViewById(R.id.tvNotCustomized);
    if (tvNotCustomized == null) throw new NullPointerException("Missing required view with ID: tvNotCustomized");
    TextView tvCustomisedTitle = rootView.findViewById(R.id.tvCustomisedTitle);
    if (tvCustomisedTitle == null) throw new NullPointerException("Missing required view with ID: tvCustomisedTitle");
    TextView tvCustomiseTitle = rootView.findViewById(R.id.tvCustomiseTitle);
    if (tvCustomiseTitle == null) throw new NullPointerException("Missing required view with ID: tvCustomiseTitle");
    View layoutPriceView = rootView.findViewById(R.id.layoutPrice);
    if (layoutPriceView == null) throw new NullPointerException("Missing required view with ID: layoutPrice");
    LayoutProductPriceBinding layoutPrice = LayoutProductPriceBinding.bind(layoutPriceView);
    View layoutUpSellView = rootView.findViewById(R.id.layoutUpSell);
    if (layoutUpSellView == null) throw new NullPointerException("Missing required view with ID: layoutUpSell");
    LayoutUpSellBinding layoutUpSell = LayoutUpSellBinding.bind(layoutUpSellView);
    View layoutCrossSellView = rootView.findViewById(R.id.layoutCrossSell);
    if (layoutCrossSellView == null) throw new NullPointerException("Missing required view with ID: layoutCrossSell");
    LayoutCrossSellBinding layoutCrossSell = LayoutCrossSellBinding.bind(layoutCrossSellView);
    View marginShadowView = rootView.findViewById(R.id.marginShadowView);
    if (marginShadowView == null) throw new NullPointerException("Missing required view with ID: marginShadowView");
    // The cast assumes the layout root is a LinearLayout; otherwise ClassCastException is thrown
    // here, only after every lookup above has succeeded.
    return new ItemNextGenProductBinding((LinearLayout) rootView, cvItem, cvItem2, clProductImage, ivProduct, rlLeftTagContainer, ivLeftTagBorderStart, llLeftTag, ivLeftTag, tvProductTypeTag, ivLeftTagBorderEnd, ivRightTopTag, rlBottomTagContainer, llBottomTag, ivBottomTagIcon, tvBottomTag, clProduct, tvProductName, llRating, tvRating, tvRatingDivider, tvRatingType, layoutDescription, tvToppings, tvCustomized, tvNotCustomized, tvCustomisedTitle, tvCustomiseTitle, layoutPrice, layoutUpSell, layoutCrossSell, marginShadowView);
  }
}
