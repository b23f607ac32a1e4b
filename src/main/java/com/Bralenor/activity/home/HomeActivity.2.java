package com.Bralenor.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import prefs.PreferenceHelper;

import butterknife.BindView;
import com.Bralenor.FirebaseState;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.activity.MenuActivity;
import com.Bralenor.activity.MenuDetailActivity;
import com.Bralenor.activity.OffersActivity;
import com.Bralenor.activity.location.ManualLocationSearchActivity;
import com.Bralenor.activity.widgets.StoreNotFoundView;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.models.WelcomeOfferModel;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.HomeViewModel;
import com.dominos.bd.R;
import com.newrelic.agent.android.instrumentation.Instrumented;

import adapters.HomeAdapter;
import observers.LiveDataObserver;
import pricing.MenuItemPriceModel;

@Instrumented
public class HomeActivity extends BaseDrawerActivity implements HomeAdapter.HomeListener {
    public LinearLayout arrowLayout;
    public LinearLayout homeContainer;
    public LinearLayout arrowWhiteBgLayout;
    public ImageView arrowImage;
    public CustomTextView discountText;
    public CustomTextView couponCodeText;
    public CustomTextView percentageText;
    public CustomTextView rupeesText;
    public StoreNotFoundView theme4StoreNotFound;
    public Dialog deepLinkDialog;
    public CustomTextView offText;
    public View floatingBannerView;
    public HomeViewModel viewModel;
    @BindView
    View bottomNavBorder;
    @BindView
    View bottomNavShadow;
    public Handler handler;
    @BindView
    View layoutBottomDelivered;
    @BindView
    View layoutBottomTrack;
    @BindView
    LinearLayout llAddCart;
    @BindView
    LinearLayout llFloatingBannerLayoutBottom;
    @BindView
    LinearLayout llFloatingBannerLayoutTop;
    @BindView
    LinearLayout llTrackOrder;
    public ImageView imageView;
    public LinearLayout contentLayout;
    public AlertDialog alertDialog;
    public boolean isLocationPopupShown = false;

    public final void loadWelcomeOffer() {
        // The "xxx" placeholder becomes the stored cart id, and the user id is appended as a query
        // parameter; both default to empty. For example, ".../xxx/offer" with cart "c1" and user
        // "u9" gives ".../c1/offer?userId=u9".
        String url = Util.buildApiUrl(MyApplication.getInstance().welcomeOfferUrl).replace("xxx", PreferenceHelper.getString(this, "pref_cart_id", "")) + "?userId=" + PreferenceHelper.getString(this, "user_id", "");
        viewModel.getWelcomeOffer(url).observe(this, new LiveDataObserver<WelcomeOfferModel>() {
            @Override
            public void onChanged(WelcomeOfferModel welcomeOfferModel) {
                // A null emission is ignored, so any banner already shown stays.
                if (welcomeOfferModel != null) {
                    try {
                        // The model is stored before the checks, so it replaces the earlier one
                        // even when no banner is built from it.
                        setWelcomeOfferModel(HomeActivity.this, welcomeOfferModel);
                        // couponDetail is dereferenced without a null check. If it is null, the
                        // exception goes to the catch below and no banner is built. The banner
                        // needs data, a promo title and a coupon code all present.
                        if ((getWelcomeOfferModel(HomeActivity.this).data != null && (getWelcomeOfferModel(HomeActivity.this).data.couponDetail.promoTitle != null && getWelcomeOfferModel(HomeActivity.this).data.couponCode != null))) {
                            if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE ||
                                    MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
                                // For a display mode other than these four, floatingBannerView
                                // keeps its earlier value. If that value is null, the lookups
                                // below throw into the catch. The view is inflated unattached so
                                // the container can be cleared before it is added.
                                floatingBannerView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.floating_banner_layout, llFloatingBannerLayoutTop, false);
                            } else if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM ||
                                    MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM) {
                                floatingBannerView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.floating_banner_layout, llFloatingBannerLayoutBottom, false);
                            }

                            couponCodeText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_coupon_code);
                            couponCodeText.setFormattedText(getString(R.string.text_use_code), new String[]{getWelcomeOfferModel(HomeActivity.this).data.couponCode});

                            discountText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_discount);
                            // These views are kept in fields so later calls and the click
                            // listeners below act on the banner built last.
                            rupeesText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_rupees);
                            percentageText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_percentage);
                            offText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_off);
                            // Only the prefixes "fixDiscount" and "percentDiscount" (any case)
                            // change the text and visibilities. An empty or unknown prefix keeps
                            // the layout's defaults.
                            if (!StringUtils.isEmpty(getWelcomeOfferModel(HomeActivity.this).data.couponDetail.templatePrefix)) {
                                if (getWelcomeOfferModel(HomeActivity.this).data.couponDetail.templatePrefix.equalsIgnoreCase("fixDiscount")) {
                                    rupeesText.setVisibility(View.VISIBLE);
                                    discountText.setVisibility(View.VISIBLE);
                                    percentageText.setVisibility(View.GONE);
                                    offText.setVisibility(View.VISIBLE);
                                    discountText.setText("" + getWelcomeOfferModel(HomeActivity.this).data.couponDetail.discountAmount);
                                } else if (getWelcomeOfferModel(HomeActivity.this).data.couponDetail.templatePrefix.equalsIgnoreCase("percentDiscount")) {
                                    rupeesText.setVisibility(View.GONE);
                                    discountText.setVisibility(View.VISIBLE);
                                    percentageText.setVisibility(View.VISIBLE);
                                    offText.setVisibility(View.VISIBLE);
                                    discountText.setText("" + getWelcomeOfferModel(HomeActivity.this).data.couponDetail.discountPercentage);
                                }
                            }

                            homeContainer = (LinearLayout) floatingBannerView.findViewById(R.id.ll_offer_detail);
                            arrowWhiteBgLayout = (LinearLayout) floatingBannerView.findViewById(R.id.ll_offer_arrow_white_bg);
                            arrowImage = (ImageView) floatingBannerView.findViewById(R.id.iv_side_arrow);

                            arrowLayout = (LinearLayout) floatingBannerView.findViewById(R.id.ll_offer_arrow);
                            // Toggles between collapsed and expanded. Collapsing passes 0 to
                            // updateHomeState, and expanding passes 4000, the same value used when
                            // the banner first appears.
                            arrowLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (homeContainer.getVisibility() == View.VISIBLE) {
                                        homeContainer.setVisibility(View.GONE);
                                        arrowWhiteBgLayout.setVisibility(View.VISIBLE);
                                        arrowImage.setVisibility(View.GONE);

                                        arrowLayout.setBackground(getResources().getDrawable(R.drawable.white_bg_with_right_rounded_corner));

                                        updateHomeState(HomeActivity.this, 0);
                                    } else {
                                        arrowLayout.setBackground(getResources().getDrawable(R.drawable.blue_bg_with_right_rounded_corner));

                                        homeContainer.setVisibility(View.VISIBLE);
                                        arrowImage.setVisibility(View.VISIBLE);
                                        arrowWhiteBgLayout.setVisibility(View.GONE);

                                        updateHomeState(HomeActivity.this, 4000);
                                    }
                                }
                            });


                            homeContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent;
                                    // Only the top-with-milestone mode opens the offers screen.
                                    // Every other mode, including the other top variant, copies
                                    // the coupon code to the clipboard and opens the menu with the
                                    // "home" extra.
                                    if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
                                        intent = new Intent(HomeActivity.this, OffersActivity.class);
                                    } else {
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("coupon code", getWelcomeOfferModel(HomeActivity.this).data.couponCode);
                                        clipboard.setPrimaryClip(clip);

                                        String msg = Util.getLocalizedText(HomeActivity.this, getString(R.string.code_copied));
                                        Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();
                                        intent = new Intent(HomeActivity.this, MenuActivity.class);
                                        intent.putExtra("home", true);
                                    }
                                    MyApplication.getInstance().sourceScreen = "Home Screen";
                                    startActivity(intent);

                                    JFlEvents.getInstance().events().trackWelcomeOfferClick();
                                }
                            });

                            if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE ||
                                    MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
                                llFloatingBannerLayoutTop.setVisibility(View.VISIBLE);
                                // Clearing before adding keeps at most one banner in the container
                                // when the offer arrives again.
                                llFloatingBannerLayoutTop.removeAllViews();
                                llFloatingBannerLayoutTop.addView(floatingBannerView);
                                JFlEvents.getInstance().events().trackWelcomeOfferShown();
                            } else if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM ||
                                    MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM) {
                                llFloatingBannerLayoutBottom.setVisibility(View.VISIBLE);
                                llFloatingBannerLayoutBottom.removeAllViews();
                                llFloatingBannerLayoutBottom.addView(floatingBannerView);
                                JFlEvents.getInstance().events().trackWelcomeOfferShown();
                            }

                            updateHomeState(HomeActivity.this, 4000);


                            // The banner starts expanded, matching the 4000 passed just above.
                            homeContainer.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void showFavSnackItem(final MenuItemModel menuItemModel, MenuItemPriceModel priceModel, String price) {
        try {
            llAddCart.removeAllViews();
            llAddCart.setVisibility(View.GONE);
            // Clears every pending callback on the shared handler, so a hide scheduled for an
            // earlier item cannot cut this new one short.
            handler.removeCallbacksAndMessages(null);
            LayoutInflater inflater = getLayoutInflater();
            View favoriteView = inflater.inflate(R.layout.fav_snack_item, null);
            TextView size = (TextView) favoriteView.findViewById(R.id.size);
            TextView crust = (TextView) favoriteView.findViewById(R.id.crust);
            TextView pr = (TextView) favoriteView.findViewById(R.id.price);
            LinearLayout llSizeCrust = (LinearLayout) favoriteView.findViewById(R.id.size_layout);

            // A crust marks an item with size and crust choices. The chosen size id decides
            // whether the selected or the default size and crust names are shown. Items without a
            // crust, or that are not customizable, lose the customize button.
            if (menuItemModel.crust != null) {
                if (!StringUtils.isEmpty(menuItemModel.selectedSizeId)) {
                    size.setText(menuItemModel.getSelectedSizeName(menuItemModel.selectedSizeId));
                    crust.setText(menuItemModel.getSelectedCrutName(menuItemModel.selectedCrustId));
                } else {
                    size.setText(menuItemModel.getSelectedSizeName(menuItemModel.defaultselectedSizeId));
                    crust.setText(menuItemModel.getSelectedCrutName(menuItemModel.defaultselectedCrustId));
                }
                llSizeCrust.setVisibility(View.VISIBLE);
                if (!menuItemModel.isCustomizable) {
                    favoriteView.findViewById(R.id.customize).setVisibility(View.GONE);
                }

            } else {
                llSizeCrust.setVisibility(View.GONE);
                favoriteView.findViewById(R.id.customize).setVisibility(View.GONE);
            }
            pr.setText(price);

            favoriteView.findViewById(R.id.customize).setOnClickListener(v -> {
                MyApplication.getInstance().sourceScreen = "Home Screen";
                Intent intent1 = new Intent(HomeActivity.this, MenuDetailActivity.class);
                intent1.putExtra("extra_data", menuItemModel);
                intent1.putExtra("is_from_home", true);
                startActivity(intent1);
            });

            llAddCart.addView(favoriteView);
            // The show step is posted on a fresh Handler that the removeCallbacksAndMessages call
            // above never clears, while the hide step goes on the shared handler. The item
            // therefore appears after 200 ms and hides at 2000 ms, about 1800 ms on screen.
            new Handler().postDelayed(HomeActivity.this::showAddCart, 200);
            handler.postDelayed(HomeActivity.this::hideAddCart, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showLocationPermissionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.location_permission_is_needed));
        builder.b(false);
        builder.e(getString(R.string.please_turn_on_permission));
        builder.h(getString(R.string.open_setting), HomeActivity.this::openAppSettings);
        builder.f(getString(R.string.cancel), HomeActivity.this::onLocationRationaleDismissed);
        alertDialog = builder.create();
        alertDialog.show();
    }

    // Hiding the border is skipped while a track-order bar is on screen.
    public final void setBottomNavVisible(boolean z3) {
        // Because && binds tighter than ||, a true z3 is always applied. A false z3 is applied
        // only when none of llTrackOrder, layoutBottomTrack or layoutBottomDelivered is VISIBLE.
        // The shadow always takes the opposite state to the border.
        if (z3 || llTrackOrder.getVisibility() != View.VISIBLE
                && layoutBottomTrack.getVisibility() != View.VISIBLE
                && layoutBottomDelivered.getVisibility() != View.VISIBLE) {
            bottomNavBorder.setVisibility(z3 ? View.VISIBLE : View.GONE);
            bottomNavShadow.setVisibility(z3 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final void applyPendingBottomNav(boolean z3) {
        // The content is toggled only while the location popup flag is set. A false z3 then clears
        // the flag, so later calls do nothing until it is set again.
        if (this.isLocationPopupShown) {
            showBlockingContent(z3);
        }
        if (!z3) {
            this.isLocationPopupShown = false;
        }
    }

    @Override
    public void openManualLocationSearch() {
        MyApplication.getInstance().sourceScreen = "Home Screen";
        // The result comes back through onActivityResult with request code 1.
        startActivityForResult(new Intent(HomeActivity.this, ManualLocationSearchActivity.class).putExtra("from", "home"), 1);
    }

    @Override
    public void loadOffer(String url) {
        try {
            // When the network is unavailable nothing happens and no progress dialog is shown.
            // Otherwise the response is handed to applyLanguageFile along with the url.
            if (Util.isNetworkAvailable(HomeActivity.this, null)) {
                DialogUtil.showProgressDialog(HomeActivity.this, false);
                viewModel.getLanguageFile(url, false).observe(HomeActivity.this, responseModel -> applyLanguageFile(url, responseModel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideTrackOrder() {
        llTrackOrder.setVisibility(View.GONE);
        // Must run after llTrackOrder is set to GONE. Otherwise the check in setBottomNavVisible
        // still sees it VISIBLE and leaves the border shown.
        setBottomNavVisible(false);
        try {
            // On an empty layout the index is -1, and ViewGroup.getChildAt returns null for it, so
            // the null check covers that case.
            View lastChild = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
            if (lastChild != null)
                lastChild.setMinimumHeight(Util.dpToPx(80.0F, HomeActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void showOverlayPopup(String mUrl) {
        deepLinkDialog = new Dialog(this);
        deepLinkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deepLinkDialog.setContentView(R.layout.layout_home_overlay_popup);
        // Back presses and outside taps do not close this dialog.
        deepLinkDialog.setCancelable(false);

        WebView deepLinkWebView = (WebView) deepLinkDialog.findViewById(R.id.wv_overlay);

        deepLinkWebView.setScrollbarFadingEnabled(false);
        deepLinkWebView.setHorizontalScrollBarEnabled(false);
        deepLinkWebView.getSettings().setJavaScriptEnabled(true);
        // The cache is cleared before loading, so each popup fetches the page again.
        deepLinkWebView.clearCache(true);
        deepLinkWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation inside the overlay also goes to handleDeepLink. The super
                // call's false return lets the WebView load the URL itself.
                Uri uri = Uri.parse(url);
                handleDeepLink(url, uri);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        deepLinkWebView.loadUrl(mUrl);

        deepLinkDialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            getProgressDialog(HomeActivity.this).dismiss();
            JFlEvents.getInstance().events().setClickText("Close").setLabel(null).trackOverlayPopupClick();
        });

        // The dialog's own attributes are copied so only width and height change. They are applied
        // after show().
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(deepLinkDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        deepLinkDialog.show();
        deepLinkDialog.getWindow().setAttributes(layoutParams);
    }
}
