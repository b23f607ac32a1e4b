package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.address.ContactDetailsDialogFragment;
import com.Bralenor.adapters.CartCalculationAdapter;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.adapters.CartSectionAdapter;
import com.Bralenor.adapters.CartUpsellItemListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.GenericOffersMoodel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.UserDetail;
import com.Bralenor.models.cart.DuplicateOrderResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.cart.TipErrorMessage;
import com.Bralenor.models.next_gen_home.BannerWidgetItem;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.AppPreferences;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.UtilKt;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.CartViewModel;
import com.Bralenor.viewModel.MyProfileViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The cart screen, acting as listener for cart items, cart actions, the tip checkbox, addresses
 * and the tip heart animation.
 */
public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {

	static final String TAG;
	private PaymentOptions paymentOptions;
	private DuplicateOrderResponse duplicateOrderResponse;
	private GenericOffersMoodel.MileStoneOfferDetail mileStoneOfferDetail;
	ArrayList<String> offerCodes;
	ServerCartItem cartItem;
	private CartItemListAdapter cartItemListAdapter;
	private CartUpsellItemListAdapter upsellItemListAdapter;
	private ArrayList<ServerCartItem.Product> cartProducts;
	private MyAddress address;
	private BannerWidgetDataResponse bannerData;
	private CartCalculationAdapter cartCalculationAdapter;
	private ArrayList<ServerCartItem.Product> upsellProducts;
	String advanceOrderLabel;
	@BindView
	ImageView cbCheesyRewards;
	@BindView
	public CheckBox checkboxTip;
	@BindView
	ConstraintLayout clTip;
	@BindView
	CardView cvCheesyyRewards;
	@BindView
	CardView cvDeliveryInsturctions;
	@BindView
	CardView cvTip;
	String selectedDate;
	private Runnable countdownRunnable;
	private BaseConfigResponse baseConfig;
	@BindView
	ImageView ivCheesyNewLogo;
	@BindView
	ImageView ivCheesyNudgeInfoLogo;
	CartSectionAdapter cartSectionAdapter;
	private CartViewModel cartViewModel;
	@BindView
	LottieAnimationView laTipHeart;
	@BindView
	LinearLayout llLoyaltyNudge;
	private MyProfileViewModel profileViewModel;
	@BindView
	RecyclerView rvCartItems;
	@BindView
	RecyclerView rvUpsellItems;
	@BindView
	ConstraintLayout tipHeaderLayout;
	@BindView
	TextView tvCheesyNudgeInfo;
	@BindView
	AppCompatTextView tvCheesyRewardsTitle;
	@BindView
	AppCompatTextView tvcheesyordermetric;
	@BindView
	AppCompatTextView tvcheesypizzametric;
	public ArrayList<String> selectedIds = new ArrayList<>();
	public ArrayList<String> deliveryInstructionOptions = new ArrayList<>();
	boolean dirty = false;
	List<TipAmountOptions> tipAmountOptions = null;
	private boolean editMode = false;
	/**
	 * A no-arg Handler binds to the looper of the thread that builds the activity, which is the
	 * main thread.
	 */
	private Handler handler = new Handler();
	private boolean deliveryInstructionsTracked = false;
	private boolean enrollChecked = false;
	private int selectedPosition = 0;
	String offerCode = null;
	String selectedTipText = null;
	ActivityResultLauncher<Intent> activityResultLauncher;

	// Shows the loyalty enrollment card and, when the cart is loaded, a nudge about loyalty eligibility
	private void setupLoyaltyEnrollCard() {
		// The card is offered only to a logged-in, not yet enrolled user with a valid loyalty card
		// code, and never in edit mode.
		if (PrefsUtil.getBoolean(this, "is_login", false)
				&& Util.isValidLoyaltyCard(this, PrefsUtil.getString(this, "pref_loyality_card_code", ""))
				&& !PrefsUtil.getBoolean(this, "pref_user_enrollment", false) && !editMode) {
			BannerWidgetDataResponse response = bannerData;
			if (response != null) {
				try {
					if (response.getLoyaltyEnrollWidget() == null || bannerData.getLoyaltyEnrollWidget().isEmpty()) {
						cvCheesyyRewards.setVisibility(View.GONE);
						return;
					}
					BaseConfigResponse config = baseConfig;
					// Only visibility depends on isLoyaltyEnable. The card is still filled and the
					// widget impression still sent when it is hidden.
					if (config != null && config.isLoyaltyEnable) {
						cvCheesyyRewards.setVisibility(View.VISIBLE);
					} else {
						cvCheesyyRewards.setVisibility(View.GONE);
					}
					// A stored user choice beats the config default, and either way the result is
					// mirrored into potp_chkbox_selected so later steps see the same state as the
					// icon.
					if (PrefsUtil.contains(MyApplication.getInstance(), "pref_loyalty_cart_enroll_user_preference")) {
						if (PrefsUtil.getBoolean(this, "pref_loyalty_cart_enroll_user_preference", false)) {
							cbCheesyRewards.setImageResource(R.drawable.reward_selected);
							enrollChecked = true;
							PrefsUtil.putBoolean(this, "potp_chkbox_selected", true);
						} else {
							cbCheesyRewards.setImageResource(R.drawable.topping_unselected);
							enrollChecked = false;
							PrefsUtil.putBoolean(this, "potp_chkbox_selected", false);
						}
					} else {
						BaseConfigResponse enrollConfig = baseConfig;
						if (enrollConfig != null && enrollConfig.loyaltyProgramEnrollCartDetail.showEnrollEnableChecked) {
							cbCheesyRewards.setImageResource(R.drawable.reward_selected);
							enrollChecked = true;
							PrefsUtil.putBoolean(this, "potp_chkbox_selected", true);
						} else {
							cbCheesyRewards.setImageResource(R.drawable.topping_unselected);
							enrollChecked = false;
							PrefsUtil.putBoolean(this, "potp_chkbox_selected", false);
						}
					}
					BaseConfigResponse tagConfig = baseConfig;
					if (tagConfig != null && tagConfig.loyaltyProgramEnrollCartDetail.showNewTag) {
						ivCheesyNewLogo.setVisibility(View.VISIBLE);
					} else {
						ivCheesyNewLogo.setVisibility(View.GONE);
					}
					if (!StringUtils.isEmpty(baseConfig.loyaltyProgramEnrollCartDetail.headingMsg)) {
						tvCheesyRewardsTitle.setText(baseConfig.loyaltyProgramEnrollCartDetail.headingMsg);
					}
					if (!StringUtils.isEmpty(baseConfig.loyaltyProgramEnrollCartDetail.subMsg1)) {
						tvcheesyordermetric.setText(baseConfig.loyaltyProgramEnrollCartDetail.subMsg1);
					}
					if (!StringUtils.isEmpty(baseConfig.loyaltyProgramEnrollCartDetail.subMsg2)) {
						tvcheesypizzametric.setText(baseConfig.loyaltyProgramEnrollCartDetail.subMsg2);
					}
					// The nudge needs a loaded cart with validItems and a non-empty
					// displayPriceWithoutDiscount. Otherwise the nudge row keeps its earlier
					// state.
					ServerCartItem item = cartItem;
					if (item != null && item.validItems != null
							&& !StringUtils.isEmpty(item.displayPriceWithoutDiscount)) {
						try {
							boolean eligible = isCartEligibleForLoyalty();
							// Ineligible but opted in: a red nudge tells the user how much more
							// the cart needs to reach the next slab.
							if (!eligible && enrollChecked) {
								llLoyaltyNudge.setVisibility(View.VISIBLE);
								ivCheesyNudgeInfoLogo.setImageResource(R.drawable.ic_nudge_red_info);
								llLoyaltyNudge.setBackgroundResource(R.color.dom_lighter_pink);
								tvCheesyNudgeInfo.setTextColor(getResources().getColor(R.color.feedback_selector_text_disable));
								// amount still missing to reach the next loyalty slab
								double remaining = Math.ceil(cartItem.wallet.earnableBurnable.nextEligibleSlabs.get(0).min
										- (Float.parseFloat(cartItem.price) - Float.parseFloat(cartItem.discount)));
								UtilKt util = UtilKt.INSTANCE;
								tvCheesyNudgeInfo.setText(util.fromHtml(util.replacePlaceholder(
										bannerData.getLoyaltyEnrollWidget().get(0).getProps().getPreNudgeMsg(),
										new BigDecimal(remaining).stripTrailingZeros())));
								try {
									AnalyticsEventBuilder.create("nudge_impression").setCategory("Ecommerce")
											.setAction("loyalty impression").setLabel("ineligible_checked")
											.setScreenName("Cart Screen").send();
									JFlEvents.getInstance().newEvent().setCategory("Ecommerce")
											.setPreviousScreen(MyApplication.getInstance().currentScreenName)
											.setAction("loyalty impression").setLabel("ineligible_checked")
											.setScreenName("Cart Screen").send("nudge_impression");
								} catch (Exception e) {
									Util.logException(e);
								}
							} else if (!isCartEligibleForLoyalty() && !enrollChecked || isCartEligibleForLoyalty() && enrollChecked) {
								llLoyaltyNudge.setVisibility(View.GONE);
							} else {
								llLoyaltyNudge.setVisibility(View.VISIBLE);
								ivCheesyNudgeInfoLogo.setImageResource(R.drawable.ic_nudge_green_info);
								llLoyaltyNudge.setBackgroundResource(R.color.dom_very_light_pink);
								tvCheesyNudgeInfo.setTextColor(getResources().getColor(R.color.dom_green));
								tvCheesyNudgeInfo.setText(UtilKt.INSTANCE.fromHtml(
										bannerData.getLoyaltyEnrollWidget().get(0).getProps().getPostNudgeMsg()));
								try {
									AnalyticsEventBuilder.create("nudge_impression").setCategory("Ecommerce")
											.setAction("loyalty impression").setLabel("eligible_unchecked")
											.setScreenName("Cart Screen").send();
									JFlEvents.getInstance().newEvent().setCategory("Ecommerce")
											.setPreviousScreen(MyApplication.getInstance().currentScreenName)
											.setAction("loyalty impression").setLabel("eligible_unchecked")
											.setScreenName("Cart Screen").send("nudge_impression");
								} catch (Exception e) {
									Util.logException(e);
								}
							}
						} catch (Exception e) {
							Util.logException(e);
							cvCheesyyRewards.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					Util.logException(e);
					cvCheesyyRewards.setVisibility(View.GONE);
					return;
				}
				try {
					AnalyticsEventBuilder.create("widget_impression").setCategory("Ecommerce")
							.setAction("loyalty impression").setScreenName("Cart Screen").send();
					JFlEvents.getInstance().newEvent().setCategory("Ecommerce")
							.setPreviousScreen(MyApplication.getInstance().currentScreenName)
							.setAction("loyalty impression").setScreenName("Cart Screen").send("widget_impression");
				} catch (Exception e) {
					Util.logException(e);
				}
			} else {
				cvCheesyyRewards.setVisibility(View.GONE);
			}
		} else {
			cvCheesyyRewards.setVisibility(View.GONE);
		}
	}

	private void onResetTipClick(View v) {
		resetTip("delivery tip2");
	}

	private void trackTipCompleted() {
		try {
			// Tip completion is reported only for non-cash, non-wallet payments, outside train
			// delivery, and with a tip other than "0".
			if(!getSelectedPaymentId().equalsIgnoreCase("CASH") && !isWalletPaymentSelected()  && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false) && !getTipAmount(false).equals("0")){
			// Auto-tip counts as 1 only when the checkbox is both visible and checked.
			int isAutoTip = checkboxTip.getVisibility()==View.VISIBLE && checkboxTip.isChecked() ? 1 : 0;
			PaymentOptions options = paymentOptions;
			String bankCode = options != null ? options.label : "";
			JFlEvents.getInstance().newEvent().setTipAction("successful tip")
					.setTipCategory("delivery tip").setTipAmount(getTipAmount(false)).setAutoTipFlag(isAutoTip).setPaymentMethod(bankCode)
					.setScreenName("Cart Screen").setPreviousScreen(MyApplication.getInstance().currentScreenName)
					.setEventType("time")
					.send("Tip Completed");
			}
		}catch (Exception e){
			DominosLog.logDebug(TAG, e.getMessage());
		}

	}

	private void showContactDetailsDialog(final boolean doProceed) {
		new ContactDetailsDialogFragment();
		ContactDetailsDialogFragment.Companion companion = ContactDetailsDialogFragment.Companion;
		ContactDetailsDialogFragment fdf = companion.newInstance();
		fdf.setListener(new ContactDetailsDialogFragment.ContactDetailsListener() {
			@Override
			public void onDismiss() {

			}

			@Override
			public void userDetails(UserDetail userDetail, boolean isUpdateRequired) {

				// The profile first name is updated only when the dialog reports a change. The
				// address, which may still be null, takes the new details.
				if (isUpdateRequired) {
					CartActivity.this.profileViewModel.updateFirstName(userDetail.firstName);
				}
				if(CartActivity.this.address!=null) {
					CartActivity.this.address.userDetail = userDetail;
				}
				// With doProceed the flow goes straight to checkout. Otherwise the duplicate order
				// check is armed before the address and payment step is shown.
				if (doProceed) CartActivity.this.proceedToCheckout();
				else {
					CartActivity.this.observeDuplicateOrder();
					CartActivity.this.showAddressPayment();
				}

			}
		});
		fdf.show(getSupportFragmentManager(), companion.getFragmentTag());
	}

	private void trackDeliveryInstructionsImpression() {
		try {
			// The flag limits the impression to once per activity instance. It is set before
			// sending, so a failed send is not retried.
			if (cvDeliveryInsturctions.getVisibility() == View.VISIBLE && !deliveryInstructionsTracked && isViewVisible(cvDeliveryInsturctions)) {
				deliveryInstructionsTracked = true;
				AnalyticsUtil.sendEvent(this,
						"Delivery_Instructions", "Delivery instructions",
						"Impression", null, "Cart Screen",
						MyApplication.getInstance().currentScreenName, null);
				JFlEvents.getInstance().newEvent().setCategory("Delivery instructions")
						.setAction("Impression")
						.setScreenName("Cart Screen")
						.send("Delivery_Instructions");
			}
		}catch (Exception e){
			DominosLog.logDebug(TAG, e.getMessage());
		}
	}

	private void onTipOptionSelected(List<TipAmountOptions> tipAmountOptions, int position) {
		// A position of -1 means nothing is selected. Any real choice marks the cart as changed
		// and reloads it.
		if (position > -1) {
			PrefsUtil.putBoolean(this, "pref_cart_change", true);
			reloadCartAfterChange();
			// Editable ("other amount") options are logged as "Others success" instead of their
			// display text.
			if(tipAmountOptions.get(position).isEditable) {
				trackTipClick(position, "Others success", tipAmountOptions.get(position).mostTipped);
			}else {
				trackTipClick(position, tipAmountOptions.get(position).text, tipAmountOptions.get(position).mostTipped);
			}
		}
	}

	private void observeDuplicateOrder() {
			try {
				BaseConfigResponse baseConfigResponse=Util.getBaseConfig(this);
				// Duplicate order data is observed only when the config asks for it and the user
				// is logged in.
				if (baseConfigResponse != null  && baseConfigResponse.isDuplicateOrderRequired && PrefsUtil.getBoolean(this, "is_login", false)) {
					cartViewModel.getDuplicateOrderLiveData().observe(this, duplicateOrderResponse1 -> storeDuplicateOrder(duplicateOrderResponse1));
				}
			}catch (Exception e){
				DominosLog.logDebug(TAG, e.getMessage());
			}
	}

	private void updateTopBannerTitle(BannerWidgetItem bannerWidgetItem, float grandTotal) {
		// The loyalty title applies only to a logged-in, enrolled user. Reaching the cart MOV
		// switches to the post title, e.g. MOV 499 with a total of 520. Other subtypes leave
		// offerCode unchanged.
		if("loyalty".equalsIgnoreCase(bannerWidgetItem.getSubType()) && PrefsUtil.getBoolean(this, "is_login", false) &&
				PrefsUtil.getBoolean(this, "pref_user_enrollment", false)){
			if(grandTotal>=bannerWidgetItem.getCartMOV()){
				offerCode = UtilKt.INSTANCE.formatTitle(bannerWidgetItem.getPostTitle());
			}else{
				offerCode = UtilKt.INSTANCE.formatTitle(bannerWidgetItem.getTitle());
			}
		}else  if(bannerWidgetItem.getSubType().equalsIgnoreCase("promotional")){
			if(grandTotal>=bannerWidgetItem.getCartMOV()){
				// The placeholder is filled with the first top banner's MOV, not this item's.
				offerCode = UtilKt.INSTANCE.replacePlaceholder(
						bannerWidgetItem.getPostTitle(),
						bannerData.getTopbanner().get(0).getCartMOV());
			}else{
				offerCode = UtilKt.INSTANCE.replacePlaceholder(
						bannerWidgetItem.getTitle(),
						bannerData.getTopbanner().get(0).getCartMOV());
			}
		}
	}

	private void playTipHeartAnimation(LottieComposition lottieComposition) {
		View tipHeart = laTipHeart;
		// With a missing view or composition, the heart animation is skipped.
		if (tipHeart != null && lottieComposition != null) {
			tipHeart.setVisibility(View.VISIBLE);
			laTipHeart.setComposition(lottieComposition);
			laTipHeart.y();
		}
	}

	private void trackTipImpression(boolean isAutoTipChecked) {
		// Tip impressions are sent only while the tip card is visible.
		if (cvTip.getVisibility() == View.VISIBLE) {
			int tipIndex = getTipOptionIndex(tipAmountOptions);
			int isAutoTip = checkboxTip.getVisibility() == View.VISIBLE && isAutoTipChecked ? 1 : 0;
			JFlEvents.getInstance().newEvent().setTipAction("tip impression")
					.setTipCategory("delivery tip").setTipLabel("delivery tip2").setTipIndex(tipIndex).setAutoTipFlag(isAutoTip)
					.setScreenName("Cart Screen").setPreviousScreen(MyApplication.getInstance().currentScreenName)
					.setEventType("time").send("Tip Impression");
			// The listener captures the tip index as of this impression, so later tip changes do
			// not alter what the click reports.
			checkboxTip.setOnClickListener(v -> onAutoTipCheckboxClick(tipIndex, v));
		}
	}

	// Warns about a possible duplicate order unless the last warning is recent enough
	private void checkDuplicateOrder() {
		// A stored timestamp of 0 means no warning has been shown yet, so the dialog appears. Each
		// path ends in exactly one of the dialog or continueToCheckout.
		BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
		if (baseConfigResponse != null && baseConfigResponse.isDuplicateOrderRequired) {
			DuplicateOrderResponse response = duplicateOrderResponse;
			if (response != null) {
				Boolean duplicatePossibility = response.duplicatePossibility;
				if (duplicatePossibility != null && duplicatePossibility && !StringUtils.isEmpty(duplicateOrderResponse.duplicateOrderMessage)) {
					if (PrefsUtil.getLong(this, "pref_duplicate_order_time_stamp", 0L) == 0L) {
						showDuplicateOrderDialog();
						return;
					}
					if (PrefsUtil.getLong(this, "pref_duplicate_order_time_stamp", 0L) > 0L) {
						// toMinutes truncates and the test is strictly greater. With a 30 minute
						// limit, 45 minutes since the last warning shows it again, while 30 min 59
						// s still counts as 30 and goes straight to checkout.
						if (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()
								- PrefsUtil.getLong(this, "pref_duplicate_order_time_stamp", 0L)) > baseConfigResponse.duplicateOrderTimeInMin) {
							showDuplicateOrderDialog();
							return;
						}
						continueToCheckout();
						return;
					}
					continueToCheckout();
					return;
				}
			}
		}
		continueToCheckout();
	}

	private boolean isCartFeatureEnabled() {
        return Util.isCartFeatureEnabled(this);
			}

	private static void onLottieLoadFailure(Throwable th) {
		DominosLog.logError("lotti_anim", "addFailureListener, " + th.getMessage());
	}

	private void setupCartRecyclerViews() {
		// Both adapters must exist before updateCartViews runs. Cart items scroll vertically and
		// upsell items horizontally.
		cartItemListAdapter = new CartItemListAdapter(this, cartProducts, editMode);
		rvCartItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		rvCartItems.setAdapter(cartItemListAdapter);
		upsellItemListAdapter = new CartUpsellItemListAdapter(this, upsellProducts, position -> onUpsellItemClick(position));
		rvUpsellItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		rvUpsellItems.setAdapter(upsellItemListAdapter);
		updateCartViews();
	}

	// Picks the first saved address matching the current location when none is selected yet
	private void selectMatchingSavedAddress() {
		try {
			// Runs only while no address_id is stored and at least one shared address list has
			// entries. A missing location reads as 0.0 and is compared as "0.0".
			if ((!MyApplication.getInstance().primaryAddressList.isEmpty() || !MyApplication.getInstance().secondaryAddressList.isEmpty())
					&& StringUtils.isEmpty(PrefsUtil.getString(this, "address_id", ""))) {
				String latitude = String.valueOf(PrefsUtil.getDouble(MyApplication.getInstance(), "lat", 0.0));
				String longitude = String.valueOf(PrefsUtil.getDouble(MyApplication.getInstance(), "long", 0.0));
				// Snapshot copies, so the loop below is not disturbed by changes to the shared
				// application lists.
				CopyOnWriteArrayList list = new CopyOnWriteArrayList<>(MyApplication.getInstance().primaryAddressList);
				CopyOnWriteArrayList fallbackList = new CopyOnWriteArrayList<>(MyApplication.getInstance().secondaryAddressList);
				boolean usedFallbackList;
				// The primary list is preferred. The secondary list is used only when the primary
				// is empty, and that case is reported below.
				if (list.isEmpty() && !fallbackList.isEmpty()) {
					usedFallbackList = true;
					list = fallbackList;
				} else {
					usedFallbackList = false;
				}
				MyAddress matchedAddress = null;
				for (Object entry : list) {
					MyAddress savedAddress = (MyAddress) entry;
					// Addresses without coordinates are skipped, and the first saved address near
					// the current location wins.
					if (StringUtils.isNotEmpty(savedAddress.latitude) && StringUtils.isNotEmpty(savedAddress.longitude)
							&& !BaseActivity.checkIfNewLocationNotMatchesSavedAddress(latitude, longitude, savedAddress)) {
						matchedAddress = savedAddress;
						break;
					}
				}
				if (matchedAddress == null) {
					return;
				}
				AppPreferences.getInstance().putString("address_id", matchedAddress.address_id);
				// Tag and city are written only for named addresses, so unnamed matches leave the
				// earlier values in place.
				if (StringUtils.isNotEmpty(matchedAddress.customer_address_name)) {
					AppPreferences.getInstance().putString("pref_nex_gen_address_tag", matchedAddress.customer_address_name);
					AppPreferences.getInstance().putString("pref_top_10_city", matchedAddress.city);
				}
				if (usedFallbackList) {
					try {
						JFlEvents.getInstance().newEvent().setCategory("emptyAddressList").setLabel("AddressList is Empty").send("emptyAddressList");
					} catch (Exception e) {
						DominosLog.logDebug(TAG, e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			DominosLog.logDebug(TAG, e.getMessage());
		}
	}

	private void onTipArrowClick(View v) {
		JFlEvents.getInstance().newEvent().setTipAction("arrow click").setTipCategory("delivery tip").setTipLabel("delivery tip1")
				.setTipValue(selectedTipText).setScreenName("Cart Screen")
				.setPreviousScreen(MyApplication.getInstance().currentScreenName).setEventType("time").send("Tip Click");
		showTipOptions();
	}

	private void addAddressProperties(JsonObject jsonObject, MyAddress myAddress) {
		jsonObject.addProperty("city", myAddress.city);
		jsonObject.addProperty("locality", myAddress.city_region);
		jsonObject.addProperty("subLocality", myAddress.area_level0);
		jsonObject.addProperty("area1", myAddress.area_level1);
		jsonObject.addProperty("latitude", myAddress.latitude);
		jsonObject.addProperty("longitude", myAddress.longitude);
		// addressRequired is always sent as true.
		jsonObject.addProperty("addressRequired", Boolean.TRUE);
	}

	private void refreshCart(boolean refreshOrder, boolean showProgress) {
		// Stored tip prefs are cleared before any reload. showProgress takes precedence over
		// refreshOrder.
		clearTipPrefs();

		if(showProgress) {
			reloadCartItems(1, null, false, false);
		}else if(refreshOrder) {
			reloadCartItems(2, null, true, false);
		}else {
			loadCartItems(1, null, false, false, true);
		}
	}

	private void hideTipSection() {
		// Hiding the tip section also drops the stored tip amount and auto-tip flag.
		PrefsUtil.remove(this, "selected_tip_amount");
		PrefsUtil.remove(this, "auto_Tip_Checked");
		tipHeaderLayout.setVisibility(View.GONE);
		cvTip.setVisibility(View.GONE);
	}

	private void onTopBannerClick(BannerWidgetDataResponse response, View v) {
		// The screen name is set before the offer is handled. The event category follows the first
		// top banner's subtype.
		MyApplication.getInstance().currentScreenName = "Cart Screen";
		handleOfferAction("apply_offer_top_strip");
		String category;
		if ("loyalty".equalsIgnoreCase(response.getTopbanner().get(0).getSubType())) {
			category = "cheesy rewards";
		} else {
			category = "Festival Offer";
		}
		AnalyticsEventBuilder eventBuilder = AnalyticsEventBuilder.create("FestivalOffer").setCategory(category).setAction("Top Section");
		UtilKt util = UtilKt.INSTANCE;
		eventBuilder.setLabel("Click: " + util.fromHtml(offerCode)).setScreenName("Cart Screen").send();
		JFlEvents.getInstance().newEvent().setCategory(category).setAction("Top Section").setLabel("Click: " + util.fromHtml(offerCode))
				.setScreenName("Cart Screen").send("FestivalOffer");
	}

	private void setTipErrorClickListener(final float productSaving, final float promoSaving, final TipErrorMessage tiperror) {
		clTip.setOnClickListener(v -> onTipErrorSelected(productSaving, promoSaving, tiperror, v));
	}

	private static void dismissBottomSheet(BottomSheetDialog dialog, View v) {
		// cancel fires the dialog's cancel listener before dismissing.
		dialog.cancel();
	}

}
