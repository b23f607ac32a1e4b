package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.text.Spannable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.Bralenor.Controllers.CartController;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.fragment.PaymentOptionBottomSheet;
import com.Bralenor.adapters.AddressListAdapter;
import com.Bralenor.adapters.AdvanceOrderDateTimeAdapter;
import com.Bralenor.adapters.CartCalculationAdapter;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.adapters.CartUpsellItemListAdapter;
import com.Bralenor.adapters.DeliveryInstructionsAdapter;
import com.Bralenor.customviews.languagecustom.CustomButton;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.AdobeUpsellModel;
import com.Bralenor.models.AdvanceStoreTimeModel;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ContactLessDeliveryResponse;
import com.Bralenor.models.GenericOffersMoodel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.DuplicateOrderResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.payment.BaseLastPaymentOption;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.viewModel.BannerWidgetViewModel;
import com.Bralenor.viewModel.MyProfileViewModel;
import com.Bralenor.viewModel.PaymentViewModel;
import com.Bralenor.viewModel.StoreDataViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import android.animation.AnimatorSet;
import com.Bralenor.MyApplication;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.models.AdvanceStoreTimeResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.cart.TipErrorMessage;
import com.Bralenor.models.payment.Cards;
import com.Bralenor.repository.PickUpLocationListRepository;
import com.Bralenor.rest.ApiResult;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import prefs.PrefStore;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.AnalyticsUtil;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.bumptech.glide.Glide;
import com.dominos.bd.R;
import com.jubilantfoodworks.androidnetworking.RequestType;
import com.jubilantfoodworks.androidnetworking.constants.RequestError;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import com.Bralenor.models.Appearance;
import com.Bralenor.models.WalletDataModel;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.next_gen_home.BannerWidgetItem;
import com.Bralenor.models.payment.Banner;
import com.Bralenor.utils.UtilKt;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.annotation.SuppressLint;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.interfaces.PickerItemListener;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.utils.ViewAnimationUtils;
import com.Bralenor.utils.extension.ViewExtensions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.Bralenor.adapters.ContactInstructionsAdapter;
import com.Bralenor.models.PickUpStoreResponse;
import com.Bralenor.models.StoreResponse;
import com.Bralenor.repository.PaymentRepository;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import com.Bralenor.Constants;
import com.Bralenor.Controllers.SelectedPaymentController;
import com.Bralenor.activity.fragment.LastOrderBottomSheetFragment;
import com.Bralenor.analytics.cart.CartEvents;
import com.Bralenor.database.CartORM;
import com.Bralenor.database.SavedAddressORM;
import com.Bralenor.models.UserDetail;
import com.Bralenor.models.cart.CartItemModel;
import com.Bralenor.models.cart.CartReorderResponse;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.MoengageUtils;
import java.util.Map;
import android.animation.AnimatorInflater;
import androidx.activity.result.ActivityResult;
import com.Bralenor.activity.edv.Edv49Activity;
import com.Bralenor.activity.fragment.next_gen_home.NextGenHomeViewModel;
import com.Bralenor.activity.homenextgen.NextGenHomeActivity;
import com.Bralenor.activity.reward.FreePizzaActivity;
import com.Bralenor.adapters.OffersTermsConditionAdapter;
import com.Bralenor.edv.presentation.activity.NextGenEdvActivity;
import com.Bralenor.storestatus.StoreMessageStatus;
import com.Bralenor.utils.AnimationUtil;
import prefs.PrefStore;
import com.Bralenor.utils.extension.StringExtensionsKt;
import com.Bralenor.ab.VwoImplementation;
import com.Bralenor.models.DeliveryInstructions;
import com.Bralenor.tikTokEvent.TikTokEvents;
import com.Bralenor.activity.address.ContactDetailsDialogFragment;
import com.Bralenor.adapters.CartSectionAdapter;
import com.Bralenor.viewModel.PaymentViewModel;
import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import android.graphics.Paint;
import android.text.style.ForegroundColorSpan;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProviders;
import com.Bralenor.activity.location.SelectPickUpLocationActivity;
import com.Bralenor.activity.trackorder.TrackOrderActivity;
import com.Bralenor.Controllers.AddressController;
import com.Bralenor.models.cart.TipGradiant;
import com.Bralenor.Controllers.GenericApiController;
import com.Bralenor.activity.fragment.SelectAnAddressBottomSheet;
import com.Bralenor.activity.fragment.reward.EnrollNowRewardBottomSheet;
import com.Bralenor.activity.location.presentation.activities.FindStoreMapActivity;
import com.Bralenor.activity.location.DeliveryLocationActivity;
import com.airbnb.lottie.LottieTask;
import androidx.lifecycle.Observer;
import com.Bralenor.utils.LocationUtil;
import android.graphics.Rect;
import android.os.Bundle;
import com.Bralenor.activity.OffersActivity;
import com.Bralenor.activity.fragment.next_gen_home.TransparentBottomSheetOffer;
import com.Bralenor.enums.LoyaltyProgramType;
import com.Bralenor.models.OffersResponseData;
import com.Bralenor.nexgencoupons.presentation.activity.NextGenOffersActivity;
import androidx.constraintlayout.widget.ConstraintSet;
import com.Bralenor.models.WalletDataModelV3;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import butterknife.ButterKnife;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.IpLocationModel;
import com.Bralenor.models.OfferPointerEventBus;
import com.google.android.gms.location.LocationResult;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import butterknife.OnClick;
import com.Bralenor.activity.homenextgen.menu.NextGenMenuActivity;
import com.Bralenor.models.Link;
import android.os.Build;
import android.text.style.BackgroundColorSpan;
import com.Bralenor.activity.MenuDetailActivity;
import com.Bralenor.models.MenuItemModel;
import com.google.gson.Gson;
import com.Bralenor.Controllers.StoreController;
import com.Bralenor.models.payment.Promo;
import com.Bralenor.models.BaseStoreResponse;

/**
 * The activity is itself the listener for cart actions, cart item events, checkbox toggles,
 * address actions and animator callbacks, so it implements all of those interfaces.
 */
public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener, listeners.LocationStatusListener, com.Bralenor.interfaces.OrderFailureListener {
    static final String TAG = "CartActivity";
    private BaseLastPaymentOption lastPaymentOption;
    private PaymentOptions paymentOptions;
    private DuplicateOrderResponse duplicateOrderResponse;
    private boolean isDefaultPayment;
    private GenericOffersMoodel.MileStoneOfferDetail mileStoneOfferDetail;
    private int selectedTipIndex;
    ArrayList<AdvanceStoreTimeModel> advanceStoreTimes;
    ArrayList<String> productCrustNames;
    ArrayList<String> removedItemIds;
    ServerCartItem cartItem;
    ArrayList<String> pendingOfferCodes;
    ArrayList<String> offerCodes;
    ArrayList<String> availableCouponCodes;
    ArrayList<String> couponCodeList;
    private CartItemListAdapter cartItemAdapter;
    private CartUpsellItemListAdapter upsellAdapter;
    private BannerWidgetViewModel bannerViewModel;
    private ArrayList<ServerCartItem.Product> cartProducts;
    private MyAddress address;
    private boolean refreshCart;
    private boolean isPaymentLoaded;
    private BannerWidgetDataResponse bannerData;
    private CartCalculationAdapter cartCalculationAdapter;
    private ArrayList<ServerCartItem.Product> products;
    private ArrayList<AdvanceOrderTime.Data> timeSlots;
    private ArrayList<AdvanceOrderTime.Data> dateSlots;
    @BindView(R.id.animPointer)
    View animPointer;
    @BindView(R.id.coupon_desc)
    TextView applyCouponDescription;
    @BindView(R.id.bottom_button_layout)
    LinearLayout bottom_button_layout;
    String selectedDate;
    @BindView(R.id.cb_cheesy_rewards)
    ImageView cbCheesyRewards;
    @BindView(R.id.cb_contact_less)
    CheckBox cbContactLess;
    /**
     * Public, unlike most bound views, so code outside this class can read or toggle the tip
     * checkbox.
     */
    @BindView(R.id.checkbox_tip)
    public CheckBox checkboxTip;
    @BindView(R.id.cl_tip)
    ConstraintLayout clTip;
    @BindView(R.id.cv_advance_time)
    CardView cvAdvanceTime;
    @BindView(R.id.cv_amount)
    View cvAmount;
    @BindView(R.id.cv_apply_Offer)
    CardView cvApplyOffer;
    @BindView(R.id.cc_cheesy_rewards)
    CardView cvCheesyyRewards;
    @BindView(R.id.cv_contactless)
    CardView cvContactLess;
    @BindView(R.id.cv_delivery_instructions)
    CardView cvDeliveryInsturctions;
    @BindView(R.id.cv_explor_menu)
    CardView cvExploreMenu;
    @BindView(R.id.cv_loyalty_error)
    CardView cvLoyaltyError;
    @BindView(R.id.cv_loyalty_offer)
    CardView cvLoyaltyOffer;
    @BindView(R.id.cv_offer_details)
    CardView cvOfferDetails;
    @BindView(R.id.cc_cheesy_rewards_info)
    CardView cvOfferStatus;
    @BindView(R.id.cv_tip)
    CardView cvTip;
    String advanceOrderLabel;
    String customerId;
    private Runnable countdownRunnable;
    @BindView(R.id.rl_timer)
    FrameLayout flTimer;
    String customerName;
    private HashMap<String, ArrayList<AdvanceOrderTime.Data>> slotsByDay;
    private BaseConfigResponse baseConfig;
    String addressId;
    private boolean isAdvanceExpanded;
    private boolean isDateOnlySelection;
    @BindView(R.id.imgPointer)
    View imgPointer;
    @BindView(R.id.iv_advance_header)
    ImageView ivAdvanceHeader;
    @BindView(R.id.iv_advance_time)
    ImageView ivAdvanceTime;
    @BindView(R.id.iv_apply_offer)
    ImageView ivApplyOffer;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.iv_asap)
    ImageView ivAsap;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_bike)
    ImageView ivBike;
    @BindView(R.id.iv_cheesy_new_logo)
    ImageView ivCheesyNewLogo;
    @BindView(R.id.iv_cheesyy_nudge_info_logo)
    ImageView ivCheesyNudgeInfoLogo;
    @BindView(R.id.iv_contact_drop)
    ImageView ivContactDownArrow;
    @BindView(R.id.iv_explr_menu)
    ImageView ivExplrMenu;
    @BindView(R.id.iv_delivery_check)
    ImageView ivNewDeliveryCheck;
    @BindView(R.id.iv_new_offer)
    ImageView ivNewOffer;
    @BindView(R.id.iv_new_offer_delete)
    ImageView ivNewOfferDelete;
    @BindView(R.id.iv_payment)
    ImageView ivNewPayment;
    @BindView(R.id.iv_payment_wallet_link)
    ImageView ivNewPaymentWalletLink;
    @BindView(R.id.iv_pick_check)
    ImageView ivNewPickupCheck;
    @BindView(R.id.img_no_data)
    ImageView ivNoDataIcon;
    @BindView(R.id.iv_offer_image)
    ImageView ivOffer;
    @BindView(R.id.payment_arrow)
    CustomTextView ivOfferArrow;
    @BindView(R.id.iv_tip_arrow)
    ImageView ivTipArrow;
    @BindView(R.id.iv_tip_heart)
    ImageView ivTipHeart;
    @BindView(R.id.iv_tip_heart_header)
    ImageView ivTipHeartHeader;
    @BindView(R.id.iv_bottom_strip_left_icon)
    ImageView iv_bottom_strip_left_icon;
    @BindView(R.id.iv_top_strip_left_icon)
    AppCompatImageView iv_top_strip_left_icon;
    private boolean amazonPayLinked;
    AddressListAdapter addressListAdapter;
    private PaymentViewModel paymentViewModel;
    @BindView(R.id.la_tip_heart)
    LottieAnimationView laTipHeart;
    @BindView(R.id.layout_new_cart_address_payment)
    View layoutNewCartAddressPayment;
    @BindView(R.id.ll_contact_less)
    LinearLayout llContactLess;
    @BindView(R.id.ll_date_time)
    LinearLayout llDateTime;
    @BindView(R.id.ll_know_more)
    LinearLayout llKnowMore;
    @BindView(R.id.ll_loyalty_nudge)
    LinearLayout llLoyaltyNudge;
    @BindView(R.id.ll_curbside)
    LinearLayout llNewCurbside;
    @BindView(R.id.ll_new_offer_details)
    LinearLayout llNewOfferDetails;
    @BindView(R.id.ll_timer_amount)
    LinearLayout llTimerAmount;
    @BindView(R.id.lottie_animation)
    LottieAnimationView lottieAnimation;
    @BindView(R.id.animationview)
    LottieAnimationView loyaltyLottieAnimation;
    private StoreDataViewModel storeDataViewModel;
    @BindView(R.id.rl_advance_time_container)
    ConstraintLayout mAdvanceContainerView;
    @BindView(R.id.offer_container_2)
    ConstraintLayout mAdvanceRootView;
    @BindView(R.id.cb_dominos_money)
    CheckBox mDominosMoneyCheckBox;
    @BindView(R.id.cv_dominos_wallet)
    CardView mDominosWalletCard;
    @BindView(R.id.explore_menu)
    TextView mExploreMenu;
    @BindView(R.id.rl_free_delivery)
    CardView mFreeDeliveryLl;
    @BindView(R.id.iv_offer_icon)
    ImageView mLoyaltyOfferLeftImage;
    @BindView(R.id.tv_price_at_toolbar)
    CustomTextView mPriceAtToolBar;
    @BindView(R.id.cv_redeem)
    CardView mReedemCardView;
    @BindView(R.id.tv_dominos_money)
    CustomTextView mReedem_tv;
    @BindView(R.id.rl_loyalty_offer_bg)
    RelativeLayout mRightLoyaltyOfferBg;
    @BindView(R.id.delivery_info)
    TextView mTvDeliveryInfo;
    @BindView(R.id.tv_dominos_burner_amount)
    TextView mTvDominosBurnerAmount;
    @BindView(R.id.rl_advance_container)
    RelativeLayout mUpsellExploreTitleLayout;
    private MyProfileViewModel profileViewModel;
    @BindView(R.id.new_offer_view)
    RelativeLayout newOfferStripForNewAddressView;
    @BindView(R.id.nsv_cart)
    NestedScrollView nsvCart;
    private boolean isPaymentLocked;
    @BindView(R.id.order_for_someone_layout)
    LinearLayout orderForSomeonelayout;
    private ArrayList<AdobeUpsellModel.AdobeProduct> adobeProducts;
    @BindView(R.id.progress_bar_payment)
    ProgressBar paymentModeProgressBar;
    @BindView(R.id.pizza_count_tv)
    CustomTextView pizza_count_tv;
    private ContactLessDeliveryResponse contactLessDelivery;
    @BindView(R.id.ll_advance_order)
    RelativeLayout rlAdvanceOrder;
    @BindView(R.id.ll_advance_time)
    RelativeLayout rlAdvanceTime;
    @BindView(R.id.rl_coupon_view)
    RelativeLayout rlApplyOffer;
    @BindView(R.id.ll_asap)
    RelativeLayout rlAsap;
    @BindView(R.id.rl_bottom_view)
    RelativeLayout rlBottomView;
    @BindView(R.id.rl_date)
    RelativeLayout rlDate;
    @BindView(R.id.rl_main)
    RelativeLayout rlMain;
    @BindView(R.id.rl_contact)
    RelativeLayout rlMainContact;
    @BindView(R.id.address_view)
    RelativeLayout rlNewAddressView;
    @BindView(R.id.rl_offer_code)
    RelativeLayout rlNewOfferCode;
    @BindView(R.id.rl_offer_details)
    RelativeLayout rlNewOfferDetails;
    @BindView(R.id.payment_view)
    RelativeLayout rlNewPayment;
    @BindView(R.id.pickup_view_p)
    RelativeLayout rlNewPickupView;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.rl_offer_image)
    RelativeLayout rlOfferImage;
    @BindView(R.id.rl_offer_status)
    RelativeLayout rlOfferStatus;
    @BindView(R.id.rl_offer_strip)
    CardView rlOfferStripForNewAddressView;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.view)
    View rlTimereBottom;
    @BindView(R.id.rl_bottom_address_view)
    RelativeLayout rvBottomAddressView;
    @BindView(R.id.rv_cart_items)
    RecyclerView rvCartItems;
    @BindView(R.id.rv_cart_price)
    RecyclerView rvCartPrices;
    @BindView(R.id.rv_contact_less)
    RecyclerView rvContactLess;
    @BindView(R.id.rv_date)
    RecyclerView rvDate;
    @BindView(R.id.rv_delivery_instructions)
    RecyclerView rvDeliveryInstructions;
    @BindView(R.id.rv_timings)
    RecyclerView rvTime;
    @BindView(R.id.rv_tip_items)
    RecyclerView rvTipItems;
    @BindView(R.id.rv_unsell_items)
    RecyclerView rvUpsellItems;
    @BindView(R.id.add_address_btn)
    CustomButton setLocationAddAddressBtn;
    @BindView(R.id.sticky_offer_bar)
    RelativeLayout stickyTopOfferBar;
    private AdvanceOrderDateTimeAdapter dateAdapter;
    private DeliveryInstructionsAdapter deliveryInstructionsAdapter;
    @BindView(R.id.tip_header_layout)
    ConstraintLayout tipHeaderLayout;
    @BindView(R.id.tip_shimmer_layout)
    ShimmerFrameLayout tipShimmerLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_advance_time)
    TextView tvAdvanceTime;
    @BindView(R.id.tv_advance_header)
    TextView tvAdvanchTimeListHeader;
    @BindView(R.id.tv_apply_offer_EDVtext)
    CustomTextView tvApplyOfferEDVtext;
    @BindView(R.id.tv_apply_offer)
    TextView tvApplyOfferNew;
    @BindView(R.id.tv_apply_offer_strip)
    TextView tvApplyOfferStripNew;
    @BindView(R.id.tv_apply_offer_subtext)
    CustomTextView tvApplyOfferSubtext;
    @BindView(R.id.tv_asap)
    TextView tvAsap;
    @BindView(R.id.tv_cancel_timer_order)
    TextView tvCancelTimerOrder;
    @BindView(R.id.tv_change_address)
    CustomTextView tvChangeNewAddress;
    @BindView(R.id.tv_edit_address)
    CustomTextView tvChangeNewPayment;
    @BindView(R.id.tv_cheesynudge_info)
    TextView tvCheesyNudgeInfo;
    @BindView(R.id.tv_cheesyy_rewards_title)
    AppCompatTextView tvCheesyRewardsTitle;
    @BindView(R.id.tv_contact_header)
    TextView tvContactHeader;
    @BindView(R.id.tv_know_more)
    TextView tvContactKnowMore;
    @BindView(R.id.tv_contactless)
    TextView tvContactLess;
    @BindView(R.id.tv_data_desc)
    TextView tvDataDesc;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_edvnudge_info)
    TextView tvEDVnudge;
    @BindView(R.id.tv_edvnudge_not_applied)
    TextView tvEDVnudgeOfferNotApplied;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_explor_menu)
    TextView tvExploreMenu;
    @BindView(R.id.tv_knowmore)
    TextView tvKnowMore;
    @BindView(R.id.tv_loyalty_error)
    TextView tvLoyaltyError;
    @BindView(R.id.tv_loyalty_offer_desc)
    TextView tvLoyaltyOfferDesc;
    @BindView(R.id.tv_loyalty_offer_title)
    CustomTextView tvLoyaltyOfferTitle;
    @BindView(R.id.tv_reward_info)
    TextView tvLoyaltyRewardInfo;
    @BindView(R.id.tv_add_address)
    CustomTextView tvNewAddAddressView;
    @BindView(R.id.add_contact_details)
    CustomTextView tvNewAddContactDetails;
    @BindView(R.id.tv_full_address)
    CustomTextView tvNewAddress;
    @BindView(R.id.tv_address_tag)
    CustomTextView tvNewAddressTag;
    @BindView(R.id.tv_address_type)
    CustomTextView tvNewAddressType;
    @BindView(R.id.tv_curbside_address)
    CustomTextView tvNewCurbsideAddress;
    @BindView(R.id.tv_address)
    CustomTextView tvNewHouseNo;
    @BindView(R.id.tv_more_details)
    TextView tvNewMoreDetails;
    @BindView(R.id.tv_offer_applied)
    TextView tvNewOfferApplied;
    @BindView(R.id.tv_coupon_code)
    CustomTextView tvNewOfferCode;
    @BindView(R.id.tv_offer_description)
    CustomTextView tvNewOfferDetails;
    @BindView(R.id.tv_paid_amount)
    CustomTextView tvNewPaymentAmount;
    @BindView(R.id.under_cut_amount)
    CustomTextView tvNewPaymentCutAmount;
    @BindView(R.id.tv_payment_option)
    CustomTextView tvNewPaymentOption;
    @BindView(R.id.tv_pay_via)
    CustomTextView tvNewPaymentPay;
    @BindView(R.id.tv_pick_tag)
    CustomTextView tvNewPickupTag;
    @BindView(R.id.tv_pick_type)
    CustomTextView tvNewPickupType;
    @BindView(R.id.tv_place_order)
    CustomTextView tvNewPlaceOrder;
    @BindView(R.id.select_payment_mode)
    CustomTextView tvNewSelectPaymentMode;
    @BindView(R.id.tv_store_address)
    CustomTextView tvNewStoreAddress;
    @BindView(R.id.tv_txt)
    CustomTextView tvNewStoreName;
    @BindView(R.id.tv_nodata_recommend)
    TextView tvNoData;
    @BindView(R.id.tv_offer_status)
    CustomTextView tvOfferStatus;
    @BindView(R.id.tv_cash_message)
    TextView tvOnlyCash;
    @BindView(R.id.tv_asap_msg)
    TextView tvReadyMessage;
    @BindView(R.id.recipient_details)
    CustomTextView tvRecipientDetails;
    @BindView(R.id.remove_tip)
    TextView tvRemoveTip;
    @BindView(R.id.tv_rewards_know_more)
    TextView tvRewardsKnowMore;
    @BindView(R.id.tv_schedule_order)
    TextView tvScheduleOrder;
    @BindView(R.id.tv_selected_date_time)
    TextView tvSelectedDateTime;
    @BindView(R.id.tv_angle_brackets)
    CustomTextView tvSeparator;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.tv_timer_amount)
    TextView tvTimerAmount;
    @BindView(R.id.tv_tip_description)
    TextView tvTipDescription;
    @BindView(R.id.tv_tip_error)
    TextView tvTipError;
    @BindView(R.id.tv_tip_header_txt)
    TextView tvTipHeaderTxt;
    @BindView(R.id.tv_tip_msg)
    TextView tvTipMsg;
    @BindView(R.id.tv_title)
    CustomTextView tvTitle;
    @BindView(R.id.top_sticky_offer)
    TextView tvTopStickyOffer;
    @BindView(R.id.tv_upsell_items)
    TextView tvUpsellItems;
    @BindView(R.id.tv_wallet_uncheck_message)
    TextView tvWalletUncheckMessage;
    @BindView(R.id.tv_cheesyy_order_metric)
    AppCompatTextView tvcheesyordermetric;
    @BindView(R.id.tv_cheesy_pizza_metric)
    AppCompatTextView tvcheesypizzametric;
    private Spannable offerSpannable;
    private Handler locationHandler;
    @BindView(R.id.view_more)
    View viewMore;
    @BindView(R.id.address_view_curbside)
    View viewNewAddress;
    @BindView(R.id.view_separator)
    View viewSeperator;
    @BindView(R.id.view_tip)
    View viewTip;
    private LocationManager locationManager;
    private AdvanceOrderDateTimeAdapter timeAdapter;
    private CartController cartController;
    private double latitude;
    private PaymentOptionBottomSheet paymentOptionSheet;
    private double longitude;
    private boolean gpsEnabled;
    /**
     * Both lists start empty rather than null and are public, so outside code can add to them
     * without creating them first.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    public ArrayList<String> deliveryInstructionOptions = new ArrayList<>();
    boolean dirty = false;
    int maxItemCount = 10;
    /**
     * Tip values are held as strings, not numbers, so any arithmetic on them needs parsing first.
     */
    public String tipAmount = "0";
    public boolean isTipEdited = false;
    public boolean edvCartApplied = false;
    /**
     * Starts null rather than empty, so any read before assignment needs a null check.
     */
    List<TipAmountOptions> tipAmountOptions = null;
    public String selectedTip = "0";
    private boolean editMode = false;
    private boolean hasPrice = true;
    private boolean isAddressSelected = false;
    private boolean isAdvanceOrder = false;
    private boolean isCouponApplied = false;
    private boolean asapEnabled = true;
    private boolean dayButtonClicked = false;
    private boolean timeButtonClicked = false;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the activity, which is the main thread, so posted work runs on the UI thread. It is separate
     * from locationHandler, which can be set to null.
     */
    private Handler handler = new Handler();
    /**
     * These start as empty strings rather than null, so string methods can be called on them
     * before any value is set.
     */
    private String selectedAdvanceStoreId = "";
    private String pendingCouponCode = "";
    private boolean isContactlessSelected = false;
    private boolean isDeliveryInstructionSelected = false;
    private boolean isPaymentBottomSheetOpen = false;
    /**
     * EventBus.getDefault() returns one process-wide instance, so this field shares subscribers
     * and posted events with every other caller of getDefault.
     */
    EventBus eventBus = EventBus.getDefault();
    /**
     * Empty rather than null, like selectedAdvanceStoreId and pendingCouponCode above.
     */
    private String deliveryInstructionText = "";
    private int selectedTipPosition = 0;
    /**
     * bannerTitle, offerCode, couponCode and couponDescription start null, unlike the empty-string
     * fields above, so each needs a null check before use.
     */
    String bannerTitle = null;
    String offerCode = null;
    boolean isFirstLoad = true;
    String couponCode = null;
    String couponDescription = null;
    int scrollPosition = 0;
    boolean isUpsellLoaded = false;
    boolean isLoyaltyApplied = false;

    // Stops pending location work: detaches itself from the handler and drops the location manager.
    Runnable locationTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (CartActivity.this.locationHandler != null) {
                CartActivity activity = CartActivity.this;
                if (activity.locationTimeoutRunnable != null) {
                    // Cancels any copy of this runnable still queued on the handler, so a timeout
                    // posted more than once runs its work only once. This has to happen before the
                    // handler is cleared, because after that nothing can reach the queued posts.
                    activity.locationHandler.removeCallbacks(CartActivity.this.locationTimeoutRunnable);
                    // With the handler cleared, the null check above makes any later run skip this
                    // block.
                    CartActivity.this.locationHandler = null;
                }
            }
            if (CartActivity.this.locationManager != null) {
                // Only the reference is dropped here; this runnable makes no call on the manager
                // itself.
                CartActivity.this.locationManager = null;
            }
        }
    };
    /**
     * Registered as a field initializer so it runs during construction. AndroidX requires
     * registerForActivityResult to be called before the activity reaches STARTED and throws
     * IllegalStateException after that. Every result from a launch through this launcher,
     * including a cancelled one, is passed to handleActivityResult.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onActivityResult(result)
    );




    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    private Handler handler2;
    ArrayList<String> productNames;
    ArrayList<String> productIds;
    ArrayList<String> productQuantities;
    ArrayList<String> productPrices;
    ArrayList<String> productSizeNames;
    private boolean onlyCashAllowed = false;
    private boolean advanceSlotsLoaded = false;
    private int advanceStoreCount = 0;
    boolean isNewAddressFlow = true;
    String selectedTime;
    String tipTitleText = null;
    int selectedTipIndex3 = 0;

    private void handleAdvanceStoreTimeResponse(ApiResult result) {
        switch (result.getStatus()) {
            case SUCCESS:
                AdvanceStoreTimeResponse response = (AdvanceStoreTimeResponse) result.getData();
                // A null body hides the advance time card and cancels the cart refresh.
                if (response == null) {
                    cvAdvanceTime.setVisibility(View.GONE);
                    refreshCart = false;
                    return;
                }
                if (response != null) {
                    ArrayList<AdvanceStoreTimeModel> storeTimings = response.getAdvanceStoreTimings();
                    if (storeTimings != null && !storeTimings.isEmpty()) {
                        // Only the first store's slots fill advanceOrderTimes and choose
                        // selectedAdvanceStoreId. The loop below groups the slots of every store
                        // by day.
                        ArrayList<AdvanceOrderTime.Data> slots = storeTimings.get(0).getTimeSlots().data;
                        if (slots != null && !slots.isEmpty()) {
                            advanceStoreTimes = storeTimings;
                            // refreshCart keeps the server value only on this path. Every other
                            // exit from this method sets it to false.
                            refreshCart = response.isRefreshCart();
                            // Both collections are cleared before refilling, so a repeated
                            // response replaces the earlier slots instead of adding to them.
                            advanceOrderTimes.clear();
                            slotsByDay.clear();
                            advanceSlotsLoaded = true;
                            advanceOrderTimes.addAll(slots);
                            selectedAdvanceStoreId = storeTimings.get(0).getStoreDetails().id;
                            advanceStoreCount = storeTimings.size();
                            setOfflineStoreHandling(storeTimings.get(0).getStoreDetails().handleStoreOffline);

                            if (advanceOrderTimes.size() == 0) {
                                cvAdvanceTime.setVisibility(View.GONE);
                                refreshCart = false;
                                return;
                            }
                            // Slots are appended per day in response order. When stores share a
                            // day, that day's list holds the first store's slots before the next
                            // store's.
                            for (AdvanceStoreTimeModel timeSlot : response.getAdvanceStoreTimings()) {

                                if (timeSlot.getTimeSlots() != null && timeSlot.getTimeSlots().data != null
                                        && !timeSlot.getTimeSlots().data.isEmpty()) {
                                    for (AdvanceOrderTime.Data timeSl : timeSlot.getTimeSlots().data) {
                                        timeSl.storeResponse = timeSlot.getStoreDetails();

                                        ArrayList<AdvanceOrderTime.Data> avd = null;
                                        if (slotsByDay.containsKey(timeSl.day)) {
                                            avd = slotsByDay.get(timeSl.day);

                                        }
                                        if (avd == null) {
                                            avd = new ArrayList<>();
                                        }
                                        avd.add(timeSl);

                                        slotsByDay.put(timeSl.day, avd);
                                    }
                                }
                            }


                            // orderDateTimeInSec is in seconds and is scaled to milliseconds with
                            // a long multiply, e.g. 90 becomes 90000. Long.parseLong throws
                            // NumberFormatException on non-numeric text, and nothing here catches
                            // it.
                            if (cartItem != null && !StringUtils.isNullOrEmpty(cartItem.orderDateTimeInSec)
                                    && !DateUtil.isTimePassed(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L)) {

                                selectedDate = DateUtil.formatDate(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L);
                                selectedTime = DateUtil.formatTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L);
                                // An empty formatted date falls through to the ASAP layout below,
                                // even though a saved order time exists.
                                if(!StringUtils.isNullOrEmpty(selectedDate)) {
                                    isAdvanceOrder = true;
                                    tvDate.setText(advanceOrderTimes.get(findAdvanceDayIndex()).day);
                                    advanceOrderTimes.get(findAdvanceDayIndex()).isSelected = true;
                                    populateTimeSlots(findAdvanceDayIndex());

                                    if(!StringUtils.isNullOrEmpty(selectedTime)) {
                                        tvTime.setText(timeSlots.get(getAdvanceOrderIndex()).day);
                                        timeSlots.get(getAdvanceOrderIndex()).isSelected = true;

                                        // The time slot carries its own store (set in the grouping
                                        // loop), so picking a slot from another store switches the
                                        // saved store, reloads the cart and clears cartRefreshTime
                                        // to 0. Nothing switches when the ids match, ignoring
                                        // case.
                                        if(!PrefsUtil.getString(CartActivity.this, "pref_store_id", "")
                                                .equalsIgnoreCase(timeSlots.get(getAdvanceOrderIndex()).storeResponse.id)) {
                                            // The current pref_store_id is copied to
                                            // pref_previous_store_id before the new id is written
                                            // over it. Swapping these two lines would lose the old
                                            // id.
                                            PrefStore.getInstance().putString("pref_previous_store_id", PrefsUtil.getString(CartActivity.this, "pref_store_id", ""));
                                            PrefStore.getInstance().putString("pref_store_id", timeSlots.get(getAdvanceOrderIndex()).storeResponse.id);
                                            new PickUpLocationListRepository().updateSelectedStore(timeSlots.get(getAdvanceOrderIndex()).storeResponse.id);
                                            reloadCartItems(1, null, false, false);
                                            MyApplication.getInstance().cartRefreshTime = 0L;
                                        }
                                    }
                                    else
                                        tvTime.setText(timeSlots.get(0).day);
                                    ivAdvanceHeader.setRotation(180);
                                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                    // A day index above 0 means a day after the first listed one.
                                    // Only cash is offered then, unless the config allows all
                                    // payments for advance orders. A null baseConfig also allows
                                    // all payments.
                                    if (findAdvanceDayIndex() > 0) {
                                        if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                                            tvOnlyCash.setVisibility(View.VISIBLE);
                                            onlyCashAllowed = true;
                                        }
                                        else {
                                            onlyCashAllowed = false;
                                            tvOnlyCash.setVisibility(View.GONE);
                                        }
                                    } else {
                                        onlyCashAllowed = false;
                                        tvOnlyCash.setVisibility(View.GONE);
                                    }
                                    // The summary is built from the displayed texts, so it must
                                    // follow the tvDate and tvTime updates above.
                                    String selectedSlot = Util.formatDayLabel(CartActivity.this, tvDate.getText().toString()) + " " + tvTime.getText().toString();
                                    tvSelectedDateTime.setText(selectedSlot);
                                }
                                else {
                                    if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false))
                                        tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                    else if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_dinein", false))
                                        tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                    else
                                        tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                    ivAdvanceHeader.setRotation(0);
                                    isAdvanceOrder = false;
                                    onlyCashAllowed = false;
                                    llDateTime.setVisibility(View.GONE);
                                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                    tvDate.setText(advanceOrderTimes.get(0).day);
                                    advanceOrderTimes.get(0).isSelected = true;
                                    populateTimeSlots(0);
                                }
                            } else {
                                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false))
                                    tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                else {
                                    // valueOf throws IllegalArgumentException when the stored name
                                    // matches no DeliveryType constant. Constants other than the
                                    // three cases leave the label unchanged.
                                    DeliveryType type = DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""));
                                    switch (type) {
                                        case P:
                                            tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                            break;
                                        case CURBSIDE:
                                            tvSelectedDateTime.setText(getString(R.string.text_change_curbside_date_time));
                                            break;
                                        case DINEIN:
                                            tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                            break;
                                    }
                                }
                                ivAdvanceHeader.setRotation(0);
                                isAdvanceOrder = false;
                                onlyCashAllowed = false;
                                // selectedTime is cleared only on this branch. The branch above
                                // keeps whatever was formatted.
                                selectedTime = "";
                                llDateTime.setVisibility(View.GONE);
                                ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                tvDate.setText(advanceOrderTimes.get(0).day);
                                advanceOrderTimes.get(0).isSelected = true;
                                populateTimeSlots(0);
                            }


                            // With a single day there is nothing to choose, so the date row is
                            // disabled and dimmed.
                            if (advanceOrderTimes.size() == 1) {
                                rlDate.setEnabled(false);
                                rlDate.setAlpha(0.5f);
                            } else {
                                rlDate.setEnabled(true);
                                rlDate.setAlpha(1.0f);
                            }

                            // The advance time card shows only outside edit mode, and only when
                            // the cart has valid items and the grouped products list is non-empty.
                            if (!editMode && cartItem != null && cartItem.validItems != null
                                    && cartItem.validItems.size() > 0 && products != null && products.size() > 0)
                                cvAdvanceTime.setVisibility(View.VISIBLE);
                            else
                                cvAdvanceTime.setVisibility(View.GONE);
                        } else {
                            cvAdvanceTime.setVisibility(View.GONE);
                            refreshCart = false;
                            return;
                        }
                    } else {
                        cvAdvanceTime.setVisibility(View.GONE);
                        refreshCart = false;
                        return;
                    }
                    break;

                }
                break;

            // A failure only clears refreshCart and leaves the card's visibility as it was. Other
            // statuses are ignored.
            case FAILURE:
                refreshCart = false;
                break;
        }
    }


    // Items sharing a promo group id are collected under one multiple-item entry
    private void groupAndEnableProducts(ArrayList<ServerCartItem.Product> validItems, boolean b) {

        String itmIds = "IN-";

        int pos = 0;
        while (pos < validItems.size()) {
            validItems.get(pos).enabled = b;
            // Grouping needs a promo on the item and at least one item after it. The last item is
            // always added on its own.
            if (validItems.get(pos).groupable && pos + 1 < validItems.size()
                    && validItems.get(pos).promoPerQty != null && validItems.get(pos).promoPerQty.size() > 0) {
                ArrayList<ServerCartItem.Product> groupableList = new ArrayList<>();

                ServerCartItem.Promo currrentProductPromo = validItems.get(pos).promoPerQty.get(0);
                ServerCartItem serverCartItem = new ServerCartItem();
                // Product is an inner class, so a throwaway ServerCartItem supplies the enclosing
                // instance for the group entry.
                ServerCartItem.Product mainGroupableItem = new ServerCartItem.Product();
                mainGroupableItem.isEDVOApplied = validItems.get(pos).isEDVOApplied;
                mainGroupableItem.groupable = validItems.get(pos).groupable;
                mainGroupableItem.enabled = b;
                // edvCartApplied is only ever set to true here, never reset.
                if (mainGroupableItem.isEDVOApplied)
                    edvCartApplied = true;

                // The inner scan starts at pos itself, so the current item matches its own group
                // id and is moved into groupableList. Removing items shifts later ones down, which
                // is why ppos only advances on a mismatch.
                int ppos = pos;
                while (ppos < validItems.size()) {

                    // Only the first promo of each item is compared, and only by promoGroupid.
                    if (validItems.get(ppos).promoPerQty != null && validItems.get(ppos).promoPerQty.size() > 0) {

                        ServerCartItem.Promo matchingPromo = validItems.get(ppos).promoPerQty.get(0);
                        if (!StringUtils.isNullOrEmpty(currrentProductPromo.promoGroupid) && !StringUtils.isNullOrEmpty(matchingPromo.promoGroupid)
                                && currrentProductPromo.promoGroupid.equals(matchingPromo.promoGroupid)) {
                            validItems.get(ppos).enabled = b;
                            groupableList.add(validItems.get(ppos));
                            // removal shifts the next item into this position
                            validItems.remove(ppos);
                            continue;
                        }
                    }
                    ppos++;
                }

                // After a group is formed, pos is not advanced: the grouped items were removed,
                // and validItems.get(pos) is now the next ungrouped item. When the group id is
                // empty nothing matches, and the item is added on its own.
                if (groupableList.size() > 0) {
                    mainGroupableItem.isMultiple = true;
                    mainGroupableItem.groupableList = groupableList;
                    // products is appended to and never cleared here, so the caller must start
                    // with an empty, non-null list.
                    products.add(mainGroupableItem);
                } else {
                    validItems.get(pos).groupable = false;
                    products.add(validItems.get(pos));
                    pos++;
                }
            } else {
                validItems.get(pos).groupable = false;
                products.add(validItems.get(pos));
                pos++;
            }
            // With b false, the ids are gathered into one "IN-" string, and the event fires once
            // pos reaches the list end. For ids a and b the label is "IN-a,b", since the trailing
            // comma is cut. Any exception is only logged, so tracking never stops the grouping
            // loop.
            if (!b) {
                try {
                    itmIds += validItems.get(pos - 1).product.id + ",";
                    if (pos == validItems.size()) {
                        AnalyticsUtil.trackEvent(this
                                , "Invalid_Items", "Invalid items"
                                , "Cart invalid items", itmIds.substring(0, itmIds.length() - 1)
                                , "Cart Screen"
                                , MyApplication.getInstance().previousScreenName, PrefsUtil
                                        .getString(this, "pref_store_id", ""), null);
                        JFlEvents.getInstance().builder().category("Invalid items")
                                .action("Cart invalid items")
                                .label(itmIds.substring(0, itmIds.length() - 1))
                                .screenName("Cart Screen")
                                .track("Invalid_Items");
                    }
                } catch (Exception ex) {
                    DominosLog.log(TAG, ex.getMessage());
                }
            }
        }
    }


    /**
     * The composition loads asynchronously from the URL. Success plays the tip heart animation and
     * failure is logged. The catch only covers exceptions thrown while starting the request.
     */
    private void playLottieAnimation(String path) {
        try {
            LottieCompositionFactory.fromUrl(this, path)
                    .addListener(composition -> CartActivity.this.playTipHeartAnimation(composition))
                    .addFailureListener(throwable -> logLottieFailure(throwable));
        } catch (Exception exception) {
            DominosLog.log(TAG, exception.getMessage());
        }

    }

    /**
     * A null error is ignored. Only a no-internet error on the advance order time request affects
     * state, by cancelling the cart refresh.
     */
    private void handleRequestError(RequestError e) {
        if (e == null)
            return;
        switch (e.getErrorType()) {
            case INTERNET:
                if (e.getRequestType() == RequestType.REQUEST_STORE_ADVANCE_ORDER_TIME) {
                    refreshCart = false;
                }
                break;

        }
    }

    /**
     * This acts only when the explicit promo lists payment options. The first bin-matched saved
     * card wins over the promo's first option.
     */
    private void applyExplicitPromoPayment(ServerCartItem item) {
        if (item.explicitPromo != null && item.explicitPromo.paymentOptions != null && item.explicitPromo.paymentOptions.size() > 0) {

            if (item.binSavedCards != null && !item.binSavedCards.isEmpty()) {
                Cards cd = item.binSavedCards.get(0);
                PaymentOptions paymentOpt = new PaymentOptions();
                paymentOpt.paymentId = cd.cardType;
                paymentOpt.paymentMode = cd.cardType;
                paymentOpt.card = cd;
                savePaymentOption(paymentOpt);
            } else {
                PaymentOptions po = item.explicitPromo.paymentOptions.get(0);
                // The promo option's own label is overwritten with its subLabel before saving.
                po.label = po.subLabel;
                savePaymentOption(po);
            }
        }

    }

    private void setupTipSection() {

        try {
            // Without any tip amount options, the tip card and header are hidden and nothing else
            // is set up.
            if (cartItem != null && cartItem.tipsDTO != null && cartItem.tipsDTO.tipMainLayout != null &&
                    cartItem.tipsDTO.tipMainLayout.tipsAmountOption != null
                    && cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getAmountOptions() != null
                    && cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getAmountOptions().size() > 0)
                tipAmountOptions = cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getAmountOptions();
            else {
                cvTip.setVisibility(View.GONE);
                tipHeaderLayout.setVisibility(View.GONE);
                return;
            }

            float minTipAmount = cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getMinTipAmount();
            float maxTipAmount = cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getMaxTipAmount();
            TipErrorMessage tipErrorMessage = cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getErrorMsg();
            boolean isAutoON = isAutoTipChecked(cartItem.tipsDTO.tipMainLayout.autoTipSelected);
            checkboxTip.setChecked(isAutoON);
            String url = cartItem.tipsDTO.tipMainLayout.tipThankYouAnimation;
            // With auto tip on, the cart's current tip amount is stored as the selected tip.
            if (isAutoON)
                PrefsUtil.putValue(this, "selected_tip_amount", cartItem.tip.tipAmount);

            if (editMode)
                cvTip.setVisibility(View.GONE);
            else
                cvTip.setVisibility(View.VISIBLE);

            // The header icon is loaded only while the activity is not finishing. Otherwise the
            // icon view is hidden.
            if (!isFinishing() && !StringUtils.isNullOrEmpty(cartItem.tipsDTO.tipTopLayout.leftIcon)) {
                ivTipHeartHeader.setVisibility(View.VISIBLE);
                Glide.with(this).load(Util.buildImageUrl(cartItem.tipsDTO.tipTopLayout.leftIcon, this))
                        .into(ivTipHeartHeader);
            } else
                ivTipHeartHeader.setVisibility(View.GONE);

            tipTitleText = cartItem.tipsDTO.tipTopLayout.titleText;
            tvTipHeaderTxt.setText(tipTitleText);
            // The impression is tracked only if the header is already visible. This method never
            // makes it visible.
            if (tipHeaderLayout.getVisibility() == View.VISIBLE) {
                JFlEvents.getInstance().builder()
                        .impressionType("tip banner impression")
                        .bannerName("delivery tip")
                        .bannerId("delivery tip1").bannerText(tipTitleText)
                        .screenName("Cart Screen").previousScreen(MyApplication.getInstance().previousScreenName)
                        .timeMetric("time").track("Tip Impression");
            }
            tipHeaderLayout.setBackground(createTipGradientDrawable(cartItem.tipsDTO.tipTopLayout.gradiant));
            // Any error left from an earlier tip setup is cleared.
            showTipError(false, "");
            checkboxTip.setText(cartItem.tipsDTO.tipMainLayout.autoTipText);

            tvTipMsg.setText(cartItem.tipsDTO.tipMainLayout.titleText);
            tvTipDescription.setText(cartItem.tipsDTO.tipMainLayout.subText);

            tipHeaderLayout.setOnClickListener(v -> onTipArrowClick(v));

            updateTipUi(url);

            showTipOptions(tipAmountOptions, minTipAmount, maxTipAmount, tipErrorMessage, isAutoON);
            setRemoveTipListener();

            trackTipImpression(isAutoON);

        } catch (Exception exception) {
            // Any failure while building the tip UI hides the whole tip section rather than
            // showing it half set up.
            cvTip.setVisibility(View.GONE);
            tipHeaderLayout.setVisibility(View.GONE);
            DominosLog.log(TAG, exception.getMessage());
        }
    }

    private static void cancelAnimatorSet(AnimatorSet animatorSet) {
        // Listeners are removed first, because end() would otherwise deliver onAnimationEnd to
        // them. end() jumps the animations to their final values.
        animatorSet.removeAllListeners();
        animatorSet.end();
        animatorSet.cancel();
    }

    /**
     * Fills six parallel lists, one entry per non-null valid item at the same index. With no valid
     * items the lists are not rebuilt, and earlier contents remain.
     */
    private void populateCartLists(ServerCartItem cartItem) {
        if (isFinishing())
            return;
        if (cartItem != null && cartItem.validItems != null && cartItem.validItems.size() > 0) {
            productNames = new ArrayList<>();
            productIds = new ArrayList<>();
            productQuantities = new ArrayList<>();
            productPrices = new ArrayList<>();
            productSizeNames = new ArrayList<>();
            productCrustNames = new ArrayList<>();

            for (ServerCartItem.Product item : cartItem.validItems) {
                if (item == null)
                    continue;
                // A missing crust or size puts empty strings in both name lists, so the lists stay
                // aligned.
                if (item.crust == null || item.size == null) {
                    productNames.add(item.product.name);
                    productIds.add(item.product.id);
                    // Quantity and price are stored as their string forms.
                    productQuantities.add("" + item.quantity);
                    productPrices.add("" + item.totalPriceBeforeDiscount);
                    productSizeNames.add("");
                    productCrustNames.add("");
                } else {
                    productNames.add(item.product.name);
                    productIds.add(item.product.id);
                    productQuantities.add("" + item.quantity);
                    productPrices.add("" + item.totalPriceBeforeDiscount);
                    productSizeNames.add(item.size.name);
                    productCrustNames.add(item.crust.name);
                }
            }
        }

    }
    private String couponCode2 = "";

    private boolean isFestivalShown = false;



    /**
     * Shows the sticky offer bar from the first top banner only, and only while offerCode is
     * non-null after the title step. A missing or empty banner list clears offerCode and hides the
     * bar. Any exception, such as a malformed colour string rejected by Color.parseColor, is
     * logged and leaves the views as far as they had been updated.
     */
    private void showTopBanner(float cartTotal, BannerWidgetDataResponse dataResponse) {

        try {
            if (dataResponse.getTopbanner() != null && !dataResponse.getTopbanner().isEmpty()) {
                updateTopBannerTitle(dataResponse.getTopbanner().get(0), cartTotal);
            } else {
                offerCode = null;
            }

            if (offerCode != null) {
                // Play the offer animation once the cart reaches the banner's minimum order value
                if (!PrefsUtil.isFlagSet(this, "is_diwali_offer_confety_visible")) {
                    if(cartTotal >= dataResponse.getTopbanner().get(0).getCartMOV()){
                        isNewAddressFlow = true;
                        playOfferAnimation(dataResponse.getTopbanner().get(0).getCartAnimation(), "loyalty".equalsIgnoreCase(dataResponse.getTopbanner().get(0).getSubType()));
                    }
                }

                stickyTopOfferBar.setVisibility(View.VISIBLE);
                if ("deals".equalsIgnoreCase(dataResponse.getTopbanner().get(0).getAction())) {
                    ivArrow.setVisibility(View.VISIBLE);
                    // The bar is clickable only for the "deals" action; every other action also
                    // hides the arrow.
                    stickyTopOfferBar.setOnClickListener(view -> onTopBannerClick(dataResponse, view));
                } else {
                    ivArrow.setVisibility(View.GONE);
                }

                // Skips the icon load once the activity is finishing, so nothing is loaded into a
                // closing screen.
                if (!isFinishing() && !StringUtils.isNullOrEmpty(dataResponse.getTopbanner().get(0).getIconUrl())) {
                    Glide.with(this).load(Util.getImageUrl(dataResponse.getTopbanner().get(0).getIconUrl(), CartActivity.this)).into(iv_top_strip_left_icon);
                }

                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(dataResponse.getTopbanner().get(0).getStartColor()), Color.parseColor(dataResponse.getTopbanner().get(0).getEndColor())});
                int curveRadius = Util.dpToPx(8, this);
                // Only the bottom corners are rounded
                gd.setCornerRadii(new float[]{0, 0, 0, 0, curveRadius, curveRadius, curveRadius, curveRadius});
                stickyTopOfferBar.setBackground(gd);
                // offerCode is HTML, so it is rendered here and reduced to plain text for the
                // analytics labels below.
                tvTopStickyOffer.setText(Html.fromHtml(offerCode));
                String  category = "loyalty".equalsIgnoreCase(dataResponse.getTopbanner().get(0).getSubType())?"cheesy rewards":"Festival Offer";
                // The same impression goes to two analytics pipelines with identical category,
                // action and label; keep both in step when changing either.
                AnalyticsEventBuilder.create("FestivalOffer").setCategory(category).setAction("Top Section").setLabel("Impression: " + UtilKt.INSTANCE.toPlainText(offerCode)).setScreenName("Cart Screen").send();

                JFlEvents.getInstance().newEvent().setCategory(category).setAction("Top Section").setLabel("Impression: " + UtilKt.INSTANCE.toPlainText(offerCode)).setScreenName("Cart Screen").send("FestivalOffer");

            } else {
                stickyTopOfferBar.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            DominosLog.error(TAG, e.getMessage());
        }

    }


    /**
     * Chooses the delivery or pickup config by "pref_is_delivery". If the base config is null, the
     * previous contactLessDelivery value is kept, not cleared.
     */
    private void setupContactLessCard() {

        try {

            BaseConfigResponse baseConfigResponse = Util.getBaseConfig(CartActivity.this);
            if (baseConfigResponse != null) {
                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                    contactLessDelivery = baseConfigResponse.noContactDeliveryCV4;
                } else {
                    contactLessDelivery = baseConfigResponse.noContactPickupCV4;
                }
            }


            // In edit mode the card is hidden but the app-wide selection is left untouched. In
            // every other hide path the selection is reset to false, so a hidden card never leaves
            // contactless selected.
            if (editMode || PrefsUtil.getBoolean(CartActivity.this, "isDeliverOnTrain", false) || contactLessDelivery == null) {
                cvContactLess.setVisibility(View.GONE);
                if (!editMode)
                    MyApplication.getInstance().isContactLessSelected = false;
                return;
            }
            ivContactDownArrow.setRotation(0f);

            if (!isContactlessAvailable(contactLessDelivery)) {
                cvContactLess.setVisibility(View.GONE);
                MyApplication.getInstance().isContactLessSelected = false;
                return;
            }

            // Needs at least one instruction. An empty list hides the card and clears the
            // selection.
            if (contactLessDelivery.deliveryInstructions != null && contactLessDelivery.deliveryInstructions.instructions.size() > 0) {

                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                    AnalyticsUtil.trackEvent(this, "ZC_card_shown", "Zero Contact", "ZC Card Shown", "Present", "Cart Screen", MyApplication.getInstance().analyticsSource, null);
                    JFlEvents.getInstance().newEvent().setCategory("Zero Contact").setAction("ZC Card Shown").setLabel("Present").setScreenName("Cart Screen").send("ZC_card_shown");

                } else {
                    AnalyticsUtil.trackEvent(this, "ZC_card_shown_pick_up", "Zero Contact PU", "ZC Card Shown", "Present", "Cart Screen", MyApplication.getInstance().analyticsSource, null);
                    JFlEvents.getInstance().newEvent().setCategory("Zero Contact PU").setAction("ZC Card Shown").setLabel("Present").setScreenName("Cart Screen").send("ZC_card_shown_pick_up");
                }
                cvContactLess.setVisibility(View.VISIBLE);

                if (!StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.title)) {
                    tvContactLess.setText(contactLessDelivery.deliveryInstructions.title);
                }
                if (!StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.header)) {
                    tvContactHeader.setVisibility(View.VISIBLE);
                    tvContactHeader.setText(contactLessDelivery.deliveryInstructions.header);
                    if (!StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.appearance.headerColor)) {
                        tvContactHeader.setTextColor(Color.parseColor(contactLessDelivery.deliveryInstructions.appearance.headerColor));
                    }
                } else {
                    tvContactHeader.setVisibility(View.GONE);
                }

                Appearance appearance = contactLessDelivery.deliveryInstructions.appearance;
                if (appearance != null) {
                    if (!StringUtils.isNullOrEmpty(appearance.txtColor)){
                        tvContactLess.setTextColor(Color.parseColor(contactLessDelivery.deliveryInstructions.appearance.txtColor));
                        cbContactLess.setButtonTintList(ColorStateList.valueOf(Color.parseColor((contactLessDelivery.deliveryInstructions.appearance.txtColor))));
                    }
                    if (!StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.appearance.bgColor)) {
                        rlMainContact.setBackgroundColor(Color.parseColor(contactLessDelivery.deliveryInstructions.appearance.bgColor));
                    }
                }

                WidgetModel cta = contactLessDelivery.deliveryInstructions.cta;
                if (cta != null && cta.links.size() > 0) {
                    tvContactKnowMore.setText(contactLessDelivery.deliveryInstructions.cta.label);
                    if (contactLessDelivery.deliveryInstructions.cta != null && contactLessDelivery.deliveryInstructions.cta.appearance != null && !StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.cta.appearance.txtColor)) {
                        tvContactKnowMore.setTextColor(Color.parseColor(contactLessDelivery.deliveryInstructions.cta.appearance.txtColor));
                        viewMore.setBackgroundColor(Color.parseColor(contactLessDelivery.deliveryInstructions.cta.appearance.txtColor));
                    }

                    llKnowMore.setVisibility(View.VISIBLE);
                } else {
                    llKnowMore.setVisibility(View.GONE);
                }

                // A forced selection checks the box and locks it, overriding any earlier user
                // choice.
                if (contactLessDelivery.isForcedSelected) {
                    MyApplication.getInstance().isContactLessSelected = true;
                    cbContactLess.setEnabled(false);
                } else {
                    cbContactLess.setEnabled(true);
                    // Keep the user's own choice; otherwise fall back to the configured default
                    if (!MyApplication.getInstance().isContactLessUserChoice) {
                        MyApplication.getInstance().isContactLessSelected = contactLessDelivery.isDefaultSelected;
                    }
                }
                // The checked state is applied before this call registers its listener.
                cbContactLess.setChecked(MyApplication.getInstance().isContactLessSelected);
                cbContactLess.setOnCheckedChangeListener((buttonView, isChecked) -> onContactlessCheckedChanged(buttonView, isChecked));

                setupContactLessList();

                // Final visibility comes from isVisible and overrides the VISIBLE set above. The
                // selection made above still holds when the card ends up hidden.
                if (contactLessDelivery.isVisible)
                    cvContactLess.setVisibility(View.VISIBLE);
                else
                    cvContactLess.setVisibility(View.GONE);
            } else {
                cvContactLess.setVisibility(View.GONE);
                MyApplication.getInstance().isContactLessSelected = false;
            }

        } catch (Exception e) {
            DominosLog.error(TAG, e.getMessage());
        }
    }


    /**
     * Both counts are ignored; every cart update reopens payment selection.
     */
    private void onCartUpdated(int previousCount, int currentCount) {
        openPaymentSelection();
    }

    /**
     * The redeem card shows only for a logged-in, enrolled user with a positive potpCount and a
     * card code of "POTP1" or "POTP2" (case-insensitive). It is hidden as soon as any valid item
     * is already a potpFreeItem. Any exception, including a null cartItem, is logged and leaves
     * the card as it was.
     */
    private void updatePotpCount(int count) {
        try {
            if (Util.isLoggedIn(this) && PrefsUtil.getBoolean(this, "pref_user_enrollment", false)) {
                if (MyApplication.getInstance().potpCount > 0 && (PrefsUtil.getString(CartActivity.this, "pref_loyality_card_code", "").equalsIgnoreCase("POTP1") || PrefsUtil.getString(CartActivity.this, "pref_loyality_card_code", "").equalsIgnoreCase("POTP2"))) {
                    for (int i = 0; i < cartItem.validItems.size(); i++) {
                        if (cartItem.validItems.get(i).potpFreeItem) {
                            mReedemCardView.setVisibility(View.GONE);
                            return;
                        }
                    }
                    pizza_count_tv.setVisibility(View.VISIBLE);
                    // Converts the count to text so setText takes it as a string, not as a
                    // resource id.
                    pizza_count_tv.setText(count + "");
                    mReedemCardView.setVisibility(View.VISIBLE);
                } else {
                    mReedemCardView.setVisibility(View.GONE);
                }
            } else {
                mReedemCardView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DominosLog.error(TAG, e.getMessage());
        }


    }

    /**
     * Logged-in defaults to true when the pref is absent, so only an explicit false hides the
     * wallet. Train delivery and a locked payment also hide both cards and uncheck the wallet.
     */
    private void setupWalletCard() {

        if (!PrefsUtil.getBoolean(this, "is_login", true) || PrefsUtil.getBoolean(this, "isDeliverOnTrain", false) || isPaymentLocked) {
            cvLoyaltyOffer.setVisibility(View.GONE);
            mDominosWalletCard.setVisibility(View.GONE);
            mDominosMoneyCheckBox.setChecked(false);

            return;

        }

        // Needs a balance that parses to more than zero; "0" or "0.00" hides both cards.
        if (cartItem == null || cartItem.wallet == null || StringUtils.isNullOrEmpty(cartItem.wallet.totalBalance) || !(Double.valueOf(cartItem.wallet.totalBalance) > 0.0)) {
            cvLoyaltyOffer.setVisibility(View.GONE);
            mDominosWalletCard.setVisibility(View.GONE);
            mDominosMoneyCheckBox.setChecked(false);

            return;

        } else {
            mDominosWalletCard.setVisibility(View.VISIBLE);
        }


        BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
        if (baseConfigResponse != null && baseConfigResponse.prefixLoyalty != null && baseConfigResponse.prefixLoyalty.prefixLedger != null) {
            mTvDominosBurnerAmount.setText(baseConfigResponse.prefixLoyalty.prefixLedger + " " + cartItem.wallet.totalBalance);
        } else {
            mTvDominosBurnerAmount.setText(" " + cartItem.wallet.totalBalance);
        }

        // The wallet counts as applied unless the pref was explicitly set to false.
        if (PrefsUtil.getBoolean(this, "is_cart_wallet_applied", true)) {
            mDominosMoneyCheckBox.setChecked(true);
            if (!StringUtils.isNullOrEmpty(cartItem.wallet.totalBalance) && Float.valueOf(cartItem.strikePrice) > 0) {
                tvWalletUncheckMessage.setVisibility(View.GONE);
            }
            try {
                if (cartItem != null && cartItem.wallet != null) {
                    Banner banner = cartItem.wallet.banner;
                    if (banner != null) {
                        tvLoyaltyOfferDesc.setText(banner.text);
                        tvLoyaltyOfferTitle.setTextWithArgs(getResources().getString(R.string.loyalty_cart_message), new String[]{getResources().getString(R.string.rupees), cartItem.wallet.totalBalance});

                        // Load the left image first, then the right background, and only then show the offer card
                        Glide.with(this).load(Util.getImageUrl(cartItem.wallet.banner.leftImage, CartActivity.this)).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                mLoyaltyOfferLeftImage.setImageDrawable(drawable);
                                Glide.with(CartActivity.this).load(Util.getImageUrl(cartItem.wallet.banner.rightImage, CartActivity.this)).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                        mRightLoyaltyOfferBg.setBackground(drawable);
                                        cvLoyaltyOffer.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        cvLoyaltyOffer.setVisibility(View.VISIBLE);
                                        super.onLoadFailed(errorDrawable);
                                    }
                                });
                            }
                        });
                    }

                }
            } catch (Exception e) {
                DominosLog.error(TAG, e.getMessage());
            }
            // Runs whether or not a banner exists or its images load.
            trackWalletApplied();
        } else {
            mDominosMoneyCheckBox.setChecked(false);
            cvLoyaltyOffer.setVisibility(View.GONE);

        }

    }

    /**
     * Always returns a new, non-null list in the input order. Null or empty input gives an empty
     * list.
     */
    private ArrayList<WalletDataModel.Data> filterEnabledWallets(ArrayList<WalletDataModel.Data> walletList) {

        ArrayList<WalletDataModel.Data> enabledWallets = new ArrayList<>();

        if (walletList != null && walletList.size() > 0) {
            for (WalletDataModel.Data data : walletList) {
                if (data.enabled) {
                    enabledWallets.add(data);
                }
            }
        }

        return enabledWallets;

    }

    /**
     * Stores the response only when it has no error model and a status equal to "SUCCESS"
     * (case-insensitive). Null, error or other statuses leave any previously stored response in
     * place.
     */
    private void storeDuplicateOrder(DuplicateOrderResponse model) {
        if (model == null || model.errorResponseModel != null || StringUtils.isNullOrEmpty(model.status)) {
            return;
        }
        if (model.status.equalsIgnoreCase("SUCCESS")) {
            duplicateOrderResponse = model;
        }
    }

    static final String LOG_TAG = CartActivity.class.getSimpleName();

    private AdvanceOrderDateTimeAdapter dateTimeAdapter;
    private AdvanceOrderDateTimeAdapter advanceOrderDateTimeAdapter;
    private boolean advanceOrderOpen;
    private PaymentViewModel cartViewModel;
    /**
     * Sent as custom dimension cd183 with the time-selection event.
     */
    private int selectedTipIndex2 = 0;

    /**
     * Rebuilds both picker lists on every call, preselects and scrolls to the stored day and time,
     * then expands the panel. Any exception is logged and the panel is left as it was at that
     * point.
     */
    private void updateAdvanceOrderViews(boolean isStoreOffline) {
      try {
          if (isAdvanceOrder) {
              // Only a day after the first entry can show the cash-only notice, and only when the
              // base config disallows other payments for advance orders. With no base config the
              // notice stays hidden.
              if(findAdvanceDayIndex() > 0) {
                  if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                      tvOnlyCash.setVisibility(View.VISIBLE);
                      isAdvanceExpanded = true;
                  } else {
                      isAdvanceExpanded = false;
                      tvOnlyCash.setVisibility(View.GONE);
                  }
              }else {
                  isAdvanceExpanded = false;
                  tvOnlyCash.setVisibility(View.GONE);
              }
          }else{
              // Leaving advance mode clears every day selection, so a later opening starts from
              // findAdvanceDayIndex again.
              if(advanceOrderTimes.size()>0) {
                  for (int i = 0; i < advanceOrderTimes.size(); i++) {
                      advanceOrderTimes.get(i).isSelected = false;
                  }
              }
          }
          if (isStoreOffline) {
              findViewById(R.id.store_close_ll).setVisibility(View.VISIBLE);
          }else{
              findViewById(R.id.store_close_ll).setVisibility(View.GONE);
          }
        LinearLayoutManager daylayoutManager =
                new LinearLayoutManager(CartActivity.this, LinearLayoutManager.VERTICAL, false);
        rvDate.setLayoutManager(daylayoutManager);
        dateTimeAdapter = new AdvanceOrderDateTimeAdapter(CartActivity.this, advanceOrderTimes, new PickerItemListener() {
            @Override
            public void onItemSelected(int position) {
                try {
                    AnalyticsUtil.trackEvent(CartActivity.this, "advanceOrder", "Advance Order", "Date Selection", advanceOrderTimes.get(position).day, "Cart Screen",null,"Cart Screen",MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().newEvent().setCategory("Advance Order").setAction("Date Selection").setLabel(advanceOrderTimes.get(position).day).setScreenName("Cart Screen")
                            .send("advanceOrder");
                } catch (Exception ex) {
                    DominosLog.log(LOG_TAG, ex.getMessage());
                }
                // Timestamps are in seconds and the long literal keeps the multiplication in long.
                // For example, 1,700,000,000 s becomes 1,700,000,000,000 ms. If getTimeSlots
                // returns null, the previous slots stay in the list.
                if (isDateOnlySelection) {
                    populateTimeSlots(position);
                } else if (DateUtil.getTimeSlots(advanceOrderTimes.get(position).startTime * 1000l, advanceOrderTimes.get(position).endTime * 1000l) != null) {
                    timeSlots.clear();
                    timeSlots.addAll(DateUtil.getTimeSlots(advanceOrderTimes.get(position).startTime * 1000l, advanceOrderTimes.get(position).endTime * 1000l));
                }

                // Single selection, so only the tapped day stays marked. The loop at 230 does the
                // same for time slots.
                for (int i = 0; i < advanceOrderTimes.size(); i++) {
                    advanceOrderTimes.get(i).isSelected = i == position;
                }
                // The first entry labelled "today" never gets the cash-only notice. This re-reads
                // the base config into a local variable that shadows the field.
                if (advanceOrderTimes.get(position).day.toLowerCase().equalsIgnoreCase("today") && position <= 0) {
                    isAdvanceExpanded = false;
                    tvOnlyCash.setVisibility(View.GONE);
                }else {
                    // Read fresh on every tap rather than from the field set in loadBaseConfig.
                    BaseConfigResponse baseConfig = Util.getBaseConfig(CartActivity.this);
                    if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                        tvOnlyCash.setVisibility(View.VISIBLE);
                        isAdvanceExpanded = true;
                    } else {
                        isAdvanceExpanded = false;
                        tvOnlyCash.setVisibility(View.GONE);
                    }
                }
                // Both lists are refreshed because a tap changes the day marks and may replace the
                // time slots.
                if(rvTime.getAdapter()!=null && (AdvanceOrderDateTimeAdapter)rvTime.getAdapter() != null) {
                    ((AdvanceOrderDateTimeAdapter) rvTime.getAdapter()).notifyDataSetChanged();
                }
                if(rvDate.getAdapter()!=null && (AdvanceOrderDateTimeAdapter)rvDate.getAdapter()!=null) {
                    ((AdvanceOrderDateTimeAdapter) rvDate.getAdapter()).notifyDataSetChanged();
                }
            }
        });
        // scroll to startday i.e today/tomorrow/dayAfterTomorrow
        if (advanceOrderTimes.size() > 0) {

            for (int i = 0; i < advanceOrderTimes.size(); i++) {
                advanceOrderTimes.get(i).isSelected = false;
            }
            advanceOrderTimes.get(findAdvanceDayIndex()).isSelected = true;
            rvDate.setAdapter(dateTimeAdapter);
            // Visible rows minus one, so rows 0–4 visible gives 4. Scrolling that far past the
            // target pulls the chosen day onto the screen.
            int offset = (((LinearLayoutManager) rvDate.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) rvDate.getLayoutManager()).findFirstVisibleItemPosition());
            rvDate.scrollToPosition(offset + findAdvanceDayIndex());
            // The 500 ms delay lets the first layout finish so the visible range is real. With 10
            // days, offset 4 and index 2, the check 2 > 6 fails, so it scrolls to 5. Near the end
            // of the list it scrolls straight to the index instead.
            rvDate.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int offset = (((LinearLayoutManager) rvDate.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) rvDate.getLayoutManager()).findFirstVisibleItemPosition());
                    if (findAdvanceDayIndex() > (advanceOrderTimes.size() - offset))
                        rvDate.smoothScrollToPosition(findAdvanceDayIndex());
                    else
                        rvDate.smoothScrollToPosition(offset - 1 + findAdvanceDayIndex());


                }
            }, 500);
        }


        LinearLayoutManager timelayoutManager =
                new LinearLayoutManager(CartActivity.this, LinearLayoutManager.VERTICAL, false);
        rvTime.setLayoutManager(timelayoutManager);
        advanceOrderDateTimeAdapter = new
                AdvanceOrderDateTimeAdapter(CartActivity.this, timeSlots, new PickerItemListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onItemSelected(int position) {
                        // Negative positions are ignored, so nothing changes for them.
                        if (position > -1 ) {
                            // If no day is marked selected, selectedDate keeps its earlier value.
                            for (AdvanceOrderTime.Data data : advanceOrderTimes) {
                               if(data.isSelected)
                               {
                                   selectedDate = data.day;
                                   break;
                               }
                            }
                            selectedTime = timeSlots.get(position).day;
                            tvDate.setText(selectedDate);
                            tvTime.setText(selectedTime);

                            // In delivery mode a slot can belong to another store. The stored
                            // store is switched only when both ids are non-empty and differ,
                            // ignoring case. The old id is kept as the previous store, and the
                            // cart is reloaded below.
                            if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                try {

                                    selectedAdvanceStoreId = timeSlots.get(position).storeResponse.id;
                                    setOfflineStoreHandling(timeSlots.get(position).storeResponse.handleStoreOffline);
                                    String prevStoreId = PrefStore.getInstance().getString("pref_store_id", "");
                                    if (StringUtils.areNotEmpty(prevStoreId, selectedAdvanceStoreId) && !prevStoreId.equalsIgnoreCase(selectedAdvanceStoreId)) {
                                        PrefStore.getInstance().putString("pref_previous_store_id", PrefsUtil.getString(CartActivity.this, "pref_store_id", ""));
                                        PrefStore.getInstance().putString("pref_store_id", selectedAdvanceStoreId);
                                        new PickUpLocationListRepository().loadStoreDetails(selectedAdvanceStoreId);
                                        refreshCart = true;
                                    }
                                } catch (Exception ex) {
                                    DominosLog.log(LOG_TAG, ex.getMessage());
                                }
                            }

                            tvSelectedDateTime.setText(Util.getDisplayDay(CartActivity.this, selectedDate)+" "+ selectedTime);
                            try {
                                AnalyticsEventBuilder.create("advanceOrder").category("Advance Order").action("Time Selection").label(timeSlots.get(position).day).screenName("Cart Screen").customDimension("cd185", getOrderMode()).customDimension("cd183", String.valueOf(selectedTipIndex2)).send();
                                JFlEvents.getInstance().newEvent().setCategory("Advance Order").setAction("Time Selection").setLabel(timeSlots.get(position).day).setScreenName("Cart Screen")
                                        .send("advanceOrder");
                            }catch(Exception ex){
                                DominosLog.log(LOG_TAG, ex.getMessage());
                            }
                            for (int i = 0; i < timeSlots.size(); i++) {
                                timeSlots.get(i).isSelected = i == position;
                            }
                            // Marks the order as advance and swaps the check icons from ASAP to
                            // the chosen time.
                            ivAdvanceHeader.setRotation(180);
                            isAdvanceOrder = true;
                            ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                            ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_green);
                            // The selection is reset only after the collapse animation ends, not
                            // right away.
                            ViewAnimationUtils.collapse(mAdvanceContainerView, mAdvanceRootView, new ViewAnimationUtils.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {

                                    resetDateTimeSelection();
                                }
                            });
                            // refreshCart is set only when the store changed above.
                            if (refreshCart) {
                                reloadCartItems(1, null, false, false);
                            }
                        }
                    }
                });
        // A time is preselected only after one has been picked before. On the first opening every
        // slot stays unselected and the list is not scrolled.
        if (timeSlots.size() > 0) {

            for (int i = 0; i < timeSlots.size(); i++) {
                timeSlots.get(i).isSelected = false;
            }
            if(!StringUtils.isEmpty(selectedTime))
              timeSlots.get(getAdvanceOrderIndex()).isSelected = true;
            rvTime.setAdapter(advanceOrderDateTimeAdapter);
            rvTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int offset = (((LinearLayoutManager) rvTime.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) rvTime.getLayoutManager()).findFirstVisibleItemPosition());
                    if(!StringUtils.isEmpty(selectedTime)){
                    if (getAdvanceOrderIndex() > (timeSlots.size() - offset))
                        rvTime.smoothScrollToPosition(getAdvanceOrderIndex());
                    else
                        rvTime.smoothScrollToPosition(offset - 1 + getAdvanceOrderIndex());
                    }
                }
            }, 500);
        }
        // Runs even when both lists are empty.
        ViewAnimationUtils.expand(mAdvanceContainerView, mAdvanceRootView);
         } catch (Exception ex) {
             DominosLog.log(LOG_TAG, ex.getMessage());
         }
    }

/**
 * Builds the request body with one entry per product. promoPerQty is added only when it is
 * non-empty, and addProductToOrder fills in the rest of each entry. On an exception the object
 * built so far is returned.
 */
private JsonObject buildOrderJson(ArrayList<ServerCartItem.Product> itemList) {

    JsonObject orderDic = new JsonObject();
    JsonArray itemList1 = new JsonArray();


    try {

        for (ServerCartItem.Product product : itemList) {
            JsonObject jObj = new JsonObject();
            jObj.addProperty("quantity", product.quantity);
            if (product.promoPerQty != null && product.promoPerQty.size() > 0) {
                jObj.add("promoPerQty", Util.getGson().toJsonTree(product.promoPerQty));
            }
            addProductJson(jObj, product, itemList1);

        }
         orderDic.add("items", itemList1);
          // Always added, also for non-advance orders, with whatever getAdvanceOrderTime returns.
          orderDic.addProperty("orderDateTimeInSec", getAdvanceOrderTime());
        // Sends an empty string when no loyalty card code is stored.
        orderDic.addProperty("loyaltyCardCode", PrefsUtil.getString(CartActivity.this, "pref_loyality_card_code", ""));
        Util.addOrderParams(CartActivity.this, orderDic);

      }catch(Exception ex){
        DominosLog.log(LOG_TAG, ex.getMessage());
    }
    return orderDic;
}
    private void loadBaseConfig() {
        baseConfig =Util.getBaseConfig(CartActivity.this);
    }

    // sets the quantity of every unavailable item to zero and updates the cart
    private void removeDisabledItems() {
        ArrayList<ServerCartItem.Product> disabledItems = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            if (!products.get(i).enabled) {
                // For a groupable entry, each member of groupableList is zeroed instead of the
                // entry itself. Quantities are strings, so zero is "0".
                if (products.get(i).groupable) {
                    for (int j = 0; j < products.get(i).groupableList.size(); j++) {
                        ServerCartItem.Product product = products.get(i).groupableList.get(j);
                        product.quantity = "0";
                        disabledItems.add(product);
                    }
                } else {
                    ServerCartItem.Product product = products.get(i);
                    product.quantity = "0";
                    disabledItems.add(product);
                }
            }
        }
        // Called even when nothing was disabled, in which case it receives an empty list.
        reloadCartItems(3, disabledItems, false, true);
    }

    private void resetCartView() {
        showAddressPayment();
        layoutNewCartAddressPayment.setVisibility(View.VISIBLE);
    }

    private void observePaymentOptions() {
        // A null address counts as not ready. Otherwise readiness depends on
        // ViewExtensions.isValid.
        boolean addrReady = false;

        if(address != null){
            addrReady = ViewExtensions.isValid(address);
        }
    cartViewModel.getLastPaymentOption(addrReady).observe(CartActivity.this, lastSelectedPayment -> onLastPaymentOptionLoaded(lastSelectedPayment));
    }

    /**
     * The dialog is dismissed first in every case. When terms are present they win over an error
     * status. A null response only dismisses the dialog.
     */
    private void handleTncResponse(LoadingDialog loadingDialog, BaseResponseModel response) {
        try {
            loadingDialog.dismiss();
            if (response != null) {
                if (response.tnc != null && response.tnc.size() > 0) {
                    showTermsAndConditions(response.tnc);
                } else if ("error".equalsIgnoreCase(response.status)) {
                    Util.showErrorMessage(this, response.displayMsg, response.header);
                }
            }
        } catch (Exception ex) {
            DominosLog.log(LOG_TAG, ex.getMessage());
        }
    }
    ServerCartItem serverCartItem;
    ArrayList<String> stringList;
    private boolean isExpanded;
    private ArrayList<ServerCartItem.Product> recommendedProducts;
    String primaryText;
    String secondaryText;
    private boolean pendingRefresh;
    private ContactLessDeliveryResponse contactLessDeliveryResponse;
    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<String> values = new ArrayList<>();
    public String selectedValue = "0";
    private boolean hideUpsell = false;
    private boolean shouldRefresh = true;
    private String selectedLabel = "";
    private int selectedPosition = 0;
    String selectedText = null;

    /**
     * The milestone offer is shown only when the intent carries it. A missing extra, or any
     * exception while reading or showing it, ends in resetOfferView.
     */
    private void handleMilestoneIntent() {
        if (getIntent() != null && getIntent().hasExtra("INTENT_DATA_MILESTONE_OFFER")) {
            try {
                mileStoneOfferDetail = (GenericOffersMoodel.MileStoneOfferDetail) getIntent()
                        .getSerializableExtra("INTENT_DATA_MILESTONE_OFFER");
                showMilestoneOffer();
            } catch (Exception e) {
                resetOfferView();
            }
            return;
        }
        resetOfferView();
    }

    /**
     * A null response leaves the upsell views untouched. A response with errors, or with no valid
     * items, hides the upsell title and list.
     */
    private void onUpsellItemsLoaded(ServerCartItem item) {
        if (item != null) {
            try {
                if (item.errors == null) {
                    ArrayList<ServerCartItem.Product> validItems = item.validItems;
                    if (validItems != null && validItems.size() > 0) {
                        // The list is cleared before adding, so each load replaces the
                        // recommendations instead of appending. The adapter is notified only after
                        // the new items are in.
                        recommendedProducts.clear();
                        addProducts(item.validItems);
                        // hideUpsell keeps the section hidden even when items loaded.
                        if (!hideUpsell) {
                            tvUpsellItems.setVisibility(View.VISIBLE);
                            rvUpsellItems.setVisibility(View.VISIBLE);
                        } else {
                            tvUpsellItems.setVisibility(View.GONE);
                            rvUpsellItems.setVisibility(View.GONE);
                        }
                        // Analytics failures are only logged, so the adapter is still notified.
                        try {
                            JFlEvents.getInstance().newEvent().setPreviousScreen(MyApplication.getInstance().previousScreen)
                                    .setEventType("Launch").setSection("Cross Sell")
                                    .setItemCount("" + item.validItems.size()).setScreenName("Cart Screen").send("Cross Sell");
                        } catch (Exception e) {
                            DominosLog.log(TAG, e.getMessage());
                        }
                        upsellAdapter.notifyDataSetChanged();
                        // The early return skips the hiding below, which covers only the error and
                        // empty cases.
                        return;
                    }
                }
                tvUpsellItems.setVisibility(View.GONE);
                rvUpsellItems.setVisibility(View.GONE);
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * Drops a stored cash payment option when a wallet payment is selected.
     */
    private void clearCashPaymentIfWallet() {
        // With no stored option, the empty string parses to null and nothing is removed.
        PaymentOptions options = Util.getGson()
                .fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class);
        // A stored option must have a non-null paymentId. "cash" is matched without regard to
        // case.
        if (options != null && options.paymentId.equalsIgnoreCase("cash") && isWalletPaymentSelected()) {
            PrefsUtil.remove(this, "pref_selected_payment_option");
            paymentOptions = null;
        }
    }

    private void refreshCart() {
        // The "pref_cart_change" flag chooses between the two reload modes passed to
        // reloadCartItems.
        if (PrefsUtil.getBoolean(this, "pref_cart_change", false)) {
            reloadCartItems(1, null, false, false);
        } else {
            reloadCartItems(4, null, false, false);
        }
    }

    /**
     * Returns 1 if a selected tip option is also the most tipped one, else 0.
     */
    private int getMostTippedFlag(List<TipAmountOptions> list) {
        // Returns 1 at the first option that is both selected and most tipped. An empty list gives
        // 0, and a null list throws.
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected && list.get(i).mostTipped) {
                result = 1;
                break;
            }
        }
        return result;
    }

    private void onContactlessCheckedChanged(CompoundButton button, boolean isChecked) {
        // Any expanded section is collapsed before the toggle is handled.
        if (isExpanded) {
            setExpanded(false);
        }
        // The choice is stored app-wide. contactlessToggled records that the user changed it,
        // whichever way.
        MyApplication.getInstance().contactlessSelected = isChecked;
        MyApplication.getInstance().contactlessToggled = true;
        if (isChecked) {
            // The payment IDs are matched case-sensitively as "CASH" and "EVOUCHER" here, unlike
            // the case-insensitive "cash" check in clearCashPaymentIfWallet.
            PaymentOptions options = paymentOptions;
            // Cash or e-voucher payments may be disabled for contactless delivery.
            if (options != null && contactLessDeliveryResponse != null && ("CASH".equals(options.paymentId) && contactLessDeliveryResponse.disabledCOD
                    || "EVOUCHER".equals(paymentOptions.paymentId) && contactLessDeliveryResponse.disabledEGV)) {
                // When a disabled method is selected, applyPaymentOption is called with null so
                // that method is not kept.
                applyPaymentOption(null, false);
            }
        }
        // The event names depend on delivery versus pickup, and each event goes to both trackers.
        // A failure is only logged, because the toggle state was already stored above.
        try {
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                if (isChecked) {
                    AnalyticsUtil.trackEvent(this, "ZC_Selection", "Zero Contact", "Checked", "Cart Screen", "Cart Screen",
                            MyApplication.getInstance().previousScreen, null);
                    JFlEvents.getInstance().newEvent().setCategory("Zero Contact").setAction("Checked").setLabel("Cart Screen")
                            .setScreenName("Cart Screen").send("ZC_Selection");
                } else {
                    AnalyticsUtil.trackEvent(this, "ZC_Selection", "Zero Contact", "Unchecked", "Cart Screen", "Cart Screen",
                            MyApplication.getInstance().previousScreen, null);
                    JFlEvents.getInstance().newEvent().setCategory("Zero Contact").setAction("Unchecked").setLabel("Cart Screen")
                            .setScreenName("Cart Screen").send("ZC_Selection");
                }
            } else if (isChecked) {
                AnalyticsUtil.trackEvent(this, "ZC_Selection_pick_up", "Zero Contact PU", "Checked", "Cart Screen", "Cart Screen",
                        MyApplication.getInstance().previousScreen, null);
                JFlEvents.getInstance().newEvent().setCategory("Zero Contact PU").setAction("Checked").setLabel("Cart Screen")
                        .setScreenName("Cart Screen").send("ZC_Selection_pick_up");
            } else {
                AnalyticsUtil.trackEvent(this, "ZC_Selection_pick_up", "Zero Contact PU", "Unchecked", "Cart Screen", "Cart Screen",
                        MyApplication.getInstance().previousScreen, null);
                JFlEvents.getInstance().newEvent().setCategory("Zero Contact PU").setAction("Unchecked").setLabel("Cart Screen")
                        .setScreenName("Cart Screen").send("ZC_Selection_pick_up");
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Only the exact lowercase "<p>" and "</p>" are removed. Tags with attributes or in upper case
     * stay. The patterns hold no regex metacharacters, so replaceAll acts as a literal replace.
     * Null input returns null.
     */
    public static String stripParagraphTags(String input) {
        if (input == null) {
            return null;
        }
        return input.replaceAll("<p>", "")
                .replaceAll("</p>", "")
                .trim();
    }

    /**
     * This needs contactLessDeliveryResponse, its deliveryInstructions and the cta to be present.
     * Any exception, a null among them included, is logged and no sheet is shown.
     */
    private void showContactlessKnowMore() {
        try {
            View view = getLayoutInflater().inflate(R.layout.layout_contact_know_more, null);
            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            RecyclerView rvTnc = (RecyclerView) view.findViewById(R.id.rv_tnc);
            TextView tvSubmit = (TextView) view.findViewById(R.id.tv_bottom_submit);
            tvSubmit.setText(getResources().getString(R.string.text_ok_got_it));
            // The title prefers the CTA label and falls back to the instructions title when the
            // label is empty.
            if (!StringUtils.isEmpty(contactLessDeliveryResponse.deliveryInstructions.cta.label)) {
                tvTitle.setText(contactLessDeliveryResponse.deliveryInstructions.cta.label);
            } else {
                tvTitle.setText(contactLessDeliveryResponse.deliveryInstructions.title);
            }
            rvTnc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvTnc.setAdapter(new ContactInstructionsAdapter(this, contactLessDeliveryResponse.deliveryInstructions.knowMore, true,
                    contactLessDeliveryResponse));
            tvSubmit.setOnClickListener(v -> dismissBottomSheet(dialog, v));
            dialog.show();
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    private void noOpPlaceholder() {

    }

    /**
     * A null option skips the preference writes and the repository refresh. The calculation rows
     * and the payment view are still refreshed.
     */
    private void onLastPaymentOptionLoaded(BaseLastPaymentOption option) {
        if (option != null) {
            // Without errors, the option and its payment URL are kept. The last payment is shown
            // only when its payment mode is non-empty.
            if (option.errors == null) {
                lastPaymentOption = option;
                PrefsUtil.putString(this, "pref_payment_url", option.paymentUrl);
                PaymentOptions paymentOption = option.paymentOption;
                if (paymentOption != null && !StringUtils.isEmpty(paymentOption.paymentMode)) {
                    applyLastPaymentOption(option);
                } else {
                    applyLastPaymentOption(null);
                }
            } else if ("error".equalsIgnoreCase(option.status)) {
                applyLastPaymentOption(null);
                PrefsUtil.putString(this, "pref_payment_url", "");
            } else {
                PrefsUtil.putString(this, "pref_payment_url", "");
            }
            // The payment repository is refreshed after every non-null response, whether it
            // succeeded or failed.
            new PaymentRepository(getApplicationContext()).refresh(false);
        }
        if (cartCalculationAdapter != null && serverCartItem != null && serverCartItem.cartCalculations != null) {
            // Every calculation row is marked changed. The count comes from cartCalculations, so
            // the adapter must hold exactly that many rows.
            cartCalculationAdapter.notifyItemRangeChanged(0, serverCartItem.cartCalculations.size());
        }
        refreshPaymentView();
    }
    ArrayList<String> offerTitles;
    ArrayList<String> offerDescriptions;
    ArrayList<String> offerTypes;
    private String couponCode3 = "";
    private boolean deliveryInstructionsTracked = false;

    private void showLastOrderSheet() {

        // The time of showing is stored so later checks can tell how recently the sheet appeared.
        PrefsUtil.putLong(CartActivity.this, "pref_duplicate_order_time_stamp", System.currentTimeMillis());
        // The sheet receives the current tip checkbox state so its action matches the cart.
        LastOrderBottomSheetFragment sheetFragment = LastOrderBottomSheetFragment.newInstance(duplicateOrderResponse, checkboxTip.isChecked());
        sheetFragment.setOnActionListener(userAction -> handleOrderAction(userAction));
        sheetFragment.show(getSupportFragmentManager(), sheetFragment.getTag());
    }

    /**
     * Returns "title:amount" pairs of enabled wallets from the stored wallet response. It returns
     * "0" when nothing is stored, the list is empty, or parsing throws, since exceptions are
     * logged and swallowed.
     */
    final String getWalletSummary() {
        String result = "0";

        try {
            String cartWalletsJson = PrefsUtil.getString(this, "pref_old_wallet_response", "");

            if (!StringUtils.isEmpty(cartWalletsJson)) {
                WalletDataModel walletDataModel = Util.getGson().fromJson(cartWalletsJson, WalletDataModel.class);
                if (walletDataModel != null && walletDataModel.data != null && walletDataModel.data.size() > 0) {

                    ArrayList<WalletDataModel.Data> wallets = filterEnabledWallets(walletDataModel.data);
                    StringBuilder walletInfoBuilder  = new StringBuilder();
                    for (int i = 0; i < wallets.size(); i++) {
                        walletInfoBuilder.append(wallets.get(i).title + ":" + wallets.get(i).amount + ",");
                    }
                    // Drops the comma after the last entry; two enabled wallets titled A (10) and
                    // B (5) give "A:10,B:5".
                    walletInfoBuilder.deleteCharAt(walletInfoBuilder.length() - 1);
                    result = walletInfoBuilder.toString();
                }
            }
        } catch (Exception ex) {
            DominosLog.logError(TAG, ex.getMessage());
        }

        return result;
    }

    private void handleReorderResponse(LoadingDialog dialog, CartReorderResponse response) {
        try {
            // Dismissed first so the dialog closes on every path, including null and error
            // responses.
            dialog.dismiss();

            if (response == null) {
                return;
            }

            // Only SUCCESS, PARTIAL and FAILED statuses with no errors reach the reload below, so
            // FAILED still refreshes the cart. Any other status, or any error list, switches to
            // the empty-cart screen.
            if (
                    response.errors != null ||
                            (!response.status.equals("SUCCESS") && !response.status.equals("PARTIAL") && !response.status.equals("FAILED"))
            ) {

                if ("error".equalsIgnoreCase(response.status)) {
                    nsvCart.setVisibility(View.GONE);
                    tvEdit.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                    rlBottomView.setVisibility(View.GONE);
                    ivBack.setImageResource(com.dominos.bd.R.drawable.back_white);
                    editMode = false;

                } else {
                    nsvCart.setVisibility(View.GONE);
                    tvEdit.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                    rlBottomView.setVisibility(View.GONE);
                    ivBack.setImageResource(com.dominos.bd.R.drawable.back_white);
                    editMode = false;

                    // Only this branch shows a dialog; an "error" status just switches to the
                    // empty screen with no message.
                    if (response.errors.size() > 0) {
                        Util.showErrorDialog(this, response.errors.get(0).displayMsg, response.errors.get(0).header);
                    }
                }
                return;
            }

            if (response.data == null) {
                return;
            }

            // The address is reloaded from saved addresses only for delivery; without login the
            // one-way-login lookup is used.
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                boolean isOneWayLogin = !PrefsUtil.getBoolean(this, "is_login", false);
                String addressId = PrefsUtil.getString(this, "address_id", null);
                address = SavedAddressORM.getSavedAddress(this, isOneWayLogin, addressId);
            }

            updateOrderTypeUi();

            // Only validItems are passed on, so items the server marked invalid are not reloaded.
            reloadCartItems(
                    1,
                    response.data.cart.validItems,
                    false,
                    false
            );
        } catch (Exception ex) {
            DominosLog.logError(TAG, ex.getMessage());
        }
    }

    private void clearTipPrefs() {
        // Stored tip choices are removed only when cash or a wallet is the selected payment.
        if (getSelectedPaymentId().equalsIgnoreCase("CASH") || isWalletPaymentSelected()) {
            PrefsUtil.remove(this, "selected_tip_amount");
            PrefsUtil.remove(this, "auto_Tip_Checked");
        }
    }

    private void showDeliveryInfo(ServerCartItem.AmountInformationModel model) {
        // Also hidden in edit mode, not only when there is nothing to show.
        boolean shouldHide = editMode || model == null || StringUtils.isEmpty(model.description);

        if (shouldHide) {

            mFreeDeliveryLl.setVisibility(View.GONE);
            return;
        }

        mFreeDeliveryLl.setVisibility(View.VISIBLE);
        mTvDeliveryInfo.setText(model.description);
    }

    /**
     * Mutates the given rows in place and returns the same list. The default rupee prefix is used
     * for every row, children included, when the prefix config is absent or has no keys.
     */
    private ArrayList<ServerCartItem.CartCalculation> applyCurrencyPrefix(ArrayList<ServerCartItem.CartCalculation> cartCalculations)
    {
        BaseConfigResponse baseConfig = Util.getBaseConfig(this);
        String defaultPrefix = getString(com.dominos.bd.R.string.rupees);

        // Check for valid prefix configuration
        if (baseConfig == null ||
                baseConfig.prefixLoyalty == null ||
                baseConfig.prefixLoyalty.prefixCart == null ||
                baseConfig.prefixLoyalty.prefixCart.keys == null ||
                baseConfig.prefixLoyalty.prefixCart.keys.size() <= 0 ||
                baseConfig.prefixLoyalty.prefixCart.prefix==null){
            for(ServerCartItem.CartCalculation cartCalculation:cartCalculations){
                cartCalculation.prefix=defaultPrefix;

                if(cartCalculation.hasChild && cartCalculation.childList!=null && cartCalculation.childList.size()>0){
                    cartCalculation.childList=applyCurrencyPrefix(cartCalculation.childList);
                }
            }
        } else {
            // Apply the prefix
            for (ServerCartItem.CartCalculation cartCalculation : cartCalculations) {


                // A row gets the configured prefix if its label matches any key, ignoring case.
                // The break keeps the default written by earlier non-matching keys from replacing
                // the match.
                for (String keys : baseConfig.prefixLoyalty.prefixCart.keys) {

                    if (cartCalculation.label.equalsIgnoreCase(keys)) {
                        cartCalculation.prefix = baseConfig.prefixLoyalty.prefixCart.prefix;
                        break;
                    } else {
                        cartCalculation.prefix = defaultPrefix;
                    }
                }

                if (cartCalculation.hasChild && cartCalculation.childList != null && cartCalculation.childList.size() > 0) {
                    cartCalculation.childList = applyCurrencyPrefix(cartCalculation.childList);
                }
            }
        }
        // Only the first row labelled "Discount" at this level is found. Nested lists are handled
        // by the recursive calls above.
        int discountViewPos=-1;
        int pos=0;
        for (ServerCartItem.CartCalculation cartCalculation : cartCalculations) {
            if(cartCalculation.label.equalsIgnoreCase("Discount")){
                discountViewPos=pos;
                break;
            }
            pos++;
        }
        // The discount row is hidden when the stored config disables it
        if(this.baseConfig!=null && !this.baseConfig.isDiscountViewEnable && discountViewPos>-1){
            cartCalculations.remove(discountViewPos);
        }

        return cartCalculations;
    }
    private void retryReorder(String orderId, View view) {
        fetchCart(orderId);
    }

    private void refreshTipSelection() {
        showTipError(false, "");

        // "0" stands for no tip; the remove-tip link is shown only for a non-zero tip.
        if (!selectedTip.equals("0")) {
            tvRemoveTip.setVisibility(View.VISIBLE);
            setTipVisibility(
                    PrefsUtil.getBoolean(MyApplication.getInstance(), "is_login", false)
            );
        }

        // Options matching selectedTip are marked selected, but none are ever unmarked here.
        // isTemp is cleared on every option. tipAmountOptions starts as null and must be filled
        // before this runs.
        for (int k = 0; k < tipAmountOptions.size(); k++) {
            if (!selectedTip.equals("0")) {
                if (tipAmountOptions.get(k).amount.equals(selectedTip)) {
                    tipAmountOptions.get(k).isSelected = true;
                }
            }
            tipAmountOptions.get(k).isTemp = false;
        }

        if (addressListAdapter != null) {
            addressListAdapter.notifyDataSetChanged();
        }
    }

    private void showLoyaltyInfo() {
        boolean isLoggedIn = PrefsUtil.getBoolean(this, "is_login", false);
        String loyaltyCardCode = PrefsUtil.getString(this, "pref_loyality_card_code", "");

        boolean hasValidCard = Util.isLoyaltyCardValid(this, loyaltyCardCode);
        // Enrollment or a shown festival makes the user eligible, but login and a valid card are
        // still required.
        boolean isLoyaltyEligible = PrefsUtil.getBoolean(this, "pref_user_enrollment", false) || isFestivalShown;

        if (isLoggedIn && hasValidCard && isLoyaltyEligible) {
            updateLoyaltyView();
        } else {
            tvLoyaltyRewardInfo.setVisibility(View.GONE);
        }
    }

    private void fetchCart(String reorderId) {
        try {
            // The stored reorder JSON is cleared before the connectivity check, so it is gone even
            // when the request never starts.
            PrefsUtil.putString(this, "reorder_json", "");

            boolean hasInternet = Util.isInternetAvailable(this);
            if (!hasInternet) {
                // Retry calls fetchCart again with the same reorder id; the clicked view is not
                // used.
                DialogUtil.showRetryDialog(com.dominos.bd.R.string.no_internet, com.dominos.bd.R.string.text_retry, v -> {
                    retryReorder(reorderId, v);
                }, this);
                return;
            }

            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();

            JsonObject walletJsonObject = new JsonObject();
            walletJsonObject.addProperty("cartId", PrefsUtil.getString(this, "pref_cart_id", ""));

            // A reorder id "123" gives CART_URL + "/order/123"; an empty id fetches the current
            // cart.
            String url = StringUtils.isEmpty(reorderId) ? Constants.aggCartUrl
                    : Constants.aggCartUrl
                    + "/order/"
                    + reorderId;

            Map<String, String> map = new HashMap<>();

            // isWalletUsed is sent as the text "true" or "false". It is forced to "false" when
            // payment is locked, when the user is not logged in, or when delivering on a train.
            // Otherwise it follows the stored flag, which defaults to true.
            if (isPaymentLocked) {
                map.put("isWalletUsed", "false");
            } else if (PrefsUtil.getBoolean(this, "is_login", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false)) {
                map.put("isWalletUsed", "" + PrefsUtil.getBoolean(this, "is_cart_wallet_applied", true));
            } else {
                map.put("isWalletUsed", "false");
            }

            cartViewModel.getCart(map, walletJsonObject, url).observe(this, response -> handleReorderResponse(loadingDialog, response));
        } catch (Exception ex) {
            DominosLog.logError(TAG, ex.getMessage());
        }
    }

    private void handleCartResponse(LoadingDialog dialog, int cartListener, boolean isReorder, ServerCartItem cartItem) {
        dialog.dismiss();

        if (cartItem != null) {
            ServerCartItem.edvCart edvCartInfo;
            // An "error" cart clears local cart data as well as showing the empty screen.
            if ("error".equalsIgnoreCase(cartItem.status)) {
                Util.showErrorDialog(this, cartItem.displayMsg, cartItem.header);
                nsvCart.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
                rlBottomView.setVisibility(View.GONE);
                ivBack.setImageResource(com.dominos.bd.R.drawable.back_white);
                editMode = false;
                clearCartData();
                isAddressSelected = false;
            } else {
                updateAdvanceTimeVisibility();
                Runnable pendingCartAction = MyApplication.getInstance().getPendingCartAction();
                MyApplication.getInstance().setPendingCartAction(null);
                isAddressSelected = false;
                edvCartApplied = false;

                dialog.dismiss();

                this.cartItem = cartItem;
                PrefsUtil.putString(this, "pref_cart_id", cartItem.cartId); // the server cart's id, which the payment steps read
                edvCartInfo = cartItem.edvCart;
                // Empty string, not null, when the cart has no EDV message.
                deliveryInstructionText = edvCartInfo !=null && StringUtils.isNotEmpty(edvCartInfo.topEdvDiscountMsg) ? this.cartItem.edvCart.topEdvDiscountMsg : "";

                showLoyaltyInfo();

                // Listener code 3 passes false to updateCart; every other code passes true.
                if (cartListener == 3) {
                    updateCart(false, isReorder);
                } else {
                    updateCart(true, isReorder);
                }

                // Banner widgets are requested only once both price and tax amount are present.
                if (StringUtils.isNotEmpty(this.cartItem.price) && StringUtils.isNotEmpty(this.cartItem.taxAmount)) {
                     bannerViewModel.fetchBannerWidgets("cart");
                }

                updateCartPrices();

                // Skips the cart and goes straight to payment only for a reorder launch with no
                // invalid items and payment locked. Delivery orders also need a loaded address,
                // otherwise the normal cart view is shown.
                if (getIntent().getBooleanExtra("isReorder", false) && cartItem.invalidItems == null && isPaymentLocked) {
                    if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                        if (address != null) {
                            proceedToCheckout();
                        } else {
                            updateCartView(false);
                        }
                    } else {
                        proceedToCheckout();
                    }
                } else {
                    updateCartView(false);
                }
                if (pendingCartAction != null)
                    pendingCartAction.run();
            }
        }
    }

    private void resetOfferView() {
        ivOfferArrow.setText("");
        applyCouponDescription.setVisibility(View.GONE);
    }

    private void showMilestoneOffer() {

        if(mileStoneOfferDetail == null){
            resetOfferView();
            return;
        }
        GenericOffersMoodel.MileStoneCouponDetail unredeemedDetail = null;

        // Uses the first coupon in list order that is not redeemed; later ones are ignored.
        for(GenericOffersMoodel.MileStoneCouponDetail couponDetail : mileStoneOfferDetail.milestonesCouponDTOList){

            if(!couponDetail.redeemed){
                unredeemedDetail = couponDetail;
                break;
            }
        }
        if(unredeemedDetail == null){
            applyCouponDescription.setVisibility(View.GONE);
        }else{
            if (unredeemedDetail.baseCouponDTO.templatePrefix.equalsIgnoreCase("percentDiscount")) {
                String percentageText = Util.parseDisplayText(this.getResources().getString(com.dominos.bd.R.string.cart_milestone_percentage));
                percentageText = Util.formatText(percentageText, mileStoneOfferDetail.promoCode, String.valueOf(unredeemedDetail.baseCouponDTO.discountPercentage), this.getResources().getString(com.dominos.bd.R.string.rupees), String.valueOf(unredeemedDetail.baseCouponDTO.maxCap));
                SpannableString spString = new SpannableString(percentageText);
                // Bolds the first occurrence of the promo code inside the formatted text.
                int startIndexOfLink = percentageText.indexOf(this.mileStoneOfferDetail.promoCode);
                spString.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, startIndexOfLink + mileStoneOfferDetail.promoCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                applyCouponDescription.setText(spString);
            } else if (unredeemedDetail.baseCouponDTO.templatePrefix.equalsIgnoreCase("fixDiscount")) {
                String rupeeText = Util.parseDisplayText(this.getResources().getString(com.dominos.bd.R.string.cart_milestone_rupees));
                rupeeText = Util.formatText(rupeeText, mileStoneOfferDetail.promoCode, this.getResources().getString(com.dominos.bd.R.string.rupees), String.valueOf(unredeemedDetail.baseCouponDTO.discountAmount));
                SpannableString spString = new SpannableString(rupeeText);
                int startIndexOfLink = rupeeText.indexOf(this.mileStoneOfferDetail.promoCode);
                spString.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, startIndexOfLink + mileStoneOfferDetail.promoCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                applyCouponDescription.setText(spString);
            }else{

                applyCouponDescription.setVisibility(View.GONE);
                return;
            }

            CartEvents.trackMilestoneOfferViewed(this.mileStoneOfferDetail.promoCode + "");
            ivOfferArrow.setText(getResources().getString(com.dominos.bd.R.string.view_offers));
            applyCouponDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener argument is ignored and the result is always 1. Marks the cart changed and may
     * drop the stored tip.
     */
    private int handleCartChange(int cartListener) {
        clearTipPrefs();

        PrefsUtil.putBoolean(CartActivity.this, "pref_cart_change", true);

        return 1;
    }

    private void retryUpdateCart(
            int cartListener,
            ArrayList<ServerCartItem.Product> products,
            boolean isReorder,
            boolean isOpenedFromFullMenu,
            View view
    ) {
        // Reruns the load with the same arguments; the fourth argument is always false on retry.
        loadCartItems(
                cartListener,
                products,
                isReorder,
                false,
                isOpenedFromFullMenu
        );
    }

    private void resetApplyCouponView() {
        // Restores the default apply-coupon state, undoing the disabled EDV look.
        cvApplyOffer.setClickable(true);
        rlApplyOffer.setAlpha(1.0f);
        tvEDVnudge.setVisibility(View.GONE);
        tvApplyOfferEDVtext.setVisibility(View.GONE);
        tvApplyOfferNew.setText(getResources().getString(com.dominos.bd.R.string.text_apply_coupon));
        animPointer.setVisibility(View.VISIBLE);
        imgPointer.setVisibility(View.VISIBLE);
    }

    private void addProducts(ArrayList<ServerCartItem.Product> products) {
        // Appends to cartProducts rather than replacing it, and only filtered products are added.
        ArrayList<ServerCartItem.Product> modifiedProductList = filterValidProducts(products);
        cartProducts.addAll(modifiedProductList);
    }

    private int findAdvanceDayIndex() {

        int advanceDayIndex = 0;
        if (!StringUtils.isEmpty(selectedDate)) {

            // If no entry matches selectedDate the loop runs to the end, so the index returned
            // equals advanceOrderTimes.size(), one past the last valid position. With no
            // selectedDate it is 0.
            for (AdvanceOrderTime.Data advanceData : advanceOrderTimes) {
                if (advanceData.day.equalsIgnoreCase(selectedDate))
                    break;
                advanceDayIndex++;
            }

        }
        return advanceDayIndex;
    }

    private void handlePaymentResponse(String paymentOptionId, JsonObject paymentJson, UserDetail userDetail, boolean phasePayNow, BaseResponseModel response) {
        try {
            if (response == null) {
                DialogUtil.dismissProgressDialog();
                return;
            }

            // A null status or any non-SUCCESS status ends here after the progress dialog is
            // dismissed. Payment is not started.
            if (response.errors != null || response.status == null || !response.status.equals("SUCCESS")) {
                // For "error" the server's message and header are shown and tracked. Other
                // statuses show a dialog without them and track the generic "something went wrong"
                // text.
                if ("error".equalsIgnoreCase(response.status)) {
                    DialogUtil.dismissProgressDialog();
                    // show failure message for error status
                    if (response.errors != null && response.errors.get(0) != null) {
                        Util.showOrderErrorDetailsDialog(this, response.displayMsg, response.header, response.errors.get(0).orderErrorResponse);
                    } else {
                        Util.showOrderErrorDialog(this, response.displayMsg, response.header);
                    }

                    // Track popup event
                    AnalyticsUtil.sendPopupEvent(this, "Popup", "Popup", "Popup", response.displayMsg, "Cart Screen", MyApplication.getInstance().eventSource, PrefsUtil.getString(this, "pref_store_id", ""), null);
                    JFlEvents.getInstance().createEventBuilder().setCategory("Popup").setAction("Popup").setLabel(response.displayMsg).setScreenName("Cart Screen").send("Popup");
                    return;
                } else {
                    DialogUtil.dismissProgressDialog();
                    // show failure message for any other status
                    if (response.errors != null && response.errors.get(0) != null) {
                        Util.showOrderErrorDetailsDialog(this, null, null, response.errors.get(0).orderErrorResponse);
                    } else {
                        Util.showOrderErrorDialog(this, null, null);
                    }

                    // Track popup event
                    AnalyticsUtil.sendPopupEvent(this, "Popup", "Popup", "Popup", getString(com.dominos.bd.R.string.text_something_went_wrong), "Cart Screen", MyApplication.getInstance().eventSource, PrefsUtil.getString(this, "pref_store_id", ""), null);
                    JFlEvents.getInstance().createEventBuilder().setCategory("Popup").setAction("Popup").setLabel(getString(com.dominos.bd.R.string.text_something_went_wrong)).setScreenName("Cart Screen").send("Popup");
                    return;
                }
            }
            BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
            // Clears the timestamp that showLastOrderSheet stores, so the duplicate-order sheet
            // timing restarts once payment begins.
            if (baseConfigResponse != null && baseConfigResponse.isDuplicateOrderRequired){
                PrefsUtil.remove(this,"pref_duplicate_order_time_stamp");
            }
            String restrictedAreas = null;

            try {
                boolean isDelivery = PrefsUtil.getBoolean(this, "pref_is_delivery", false);
                boolean isDeliverOnTrain = PrefsUtil.getBoolean(this, "isDeliverOnTrain", false);
                // Restricted-area messages are joined only for delivery orders not on a train;
                // ["A", "B"] becomes "A. B". Otherwise null is passed, and isRestricedArea below
                // is false.
                if (isDelivery && !isDeliverOnTrain && MyApplication.getInstance().restrictedAreaMessages.size() > 0) {
                    restrictedAreas = TextUtils.join(". ", MyApplication.getInstance().restrictedAreaMessages);
                }
            } catch (Exception e) {
                DominosLog.logError(TAG, e.getMessage());
            }

            // Product, quantity, size and crust ids come from the local cart table, not from the
            // server cart.
            ArrayList<CartItemModel> cartItems = CartORM.getAllItems(this);
            String productIds = Util.getProductIds(cartItems);
            String quantities = Util.getQuantities(cartItems);
            String sizeIds = Util.getSizeIds(cartItems);
            String crustIds = Util.getCrustIds(cartItems);

            // Tip tracking runs before payment starts.
            trackTipCompleted();

            new SelectedPaymentController().startPayment(this, latitude, longitude, gpsEnabled, paymentOptionId, paymentJson, userDetail, couponCode3, getAdvanceOrderTime(), true, 4, false, isAdvanceExpanded, false, this, paymentOptions, mDominosMoneyCheckBox.isChecked(), phasePayNow, cartViewModel, restrictedAreas, productIds, quantities, sizeIds, crustIds, cartItem, checkboxTip.isChecked());

            AnalyticsUtil.trackCheckoutStep(this);
            AnalyticsUtil.trackPaymentStep(this);

            boolean isRestricedArea = restrictedAreas != null;
            String promoCode = cartItem.explicitPromo != null ? cartItem.explicitPromo.promoCode : "";
            // Tracking has its own try so a failure here is only logged after payment has already
            // been started.
            try {
                boolean isCouponApplied = this.isCouponApplied;
                String walletSummaryPreference = getWalletSummary();
                ArrayList<ServerCartItem.Product> products = CartActivity.this.products;
                String addressName = address.customer_address_name;
                String cartDiscount = cartItem.discount;
                String couponCode = CartActivity.this.couponCode3;
                String brandCoupon = this.couponCode2;
                String paymentModel = paymentOptions.paymentMode;
                String paymentStatus = this.couponCode3;
                String offerCoupons = promoCode;
                String string = cartItem.price;
                MoengageUtils.trackProceedToPayment(isCouponApplied, walletSummaryPreference, products,
                        isRestricedArea, addressName, cartDiscount, couponCode, brandCoupon, paymentModel, paymentStatus, offerCoupons, string, this);
            } catch (Exception e) {
                DominosLog.logError(TAG, e.getMessage());
            }
        } catch (Exception ex) {
            DominosLog.logError(TAG, ex.getMessage());
        }
    }
    boolean isCurbsideSelected = false;
    private int cartCount;
    ArrayList<String> messageList;
    private BannerWidgetViewModel bannerWidgetViewModel;
    private boolean isCartRefreshPending;
    private BannerWidgetDataResponse bannerWidgetData;
    private Spannable spannableText;
    public ArrayList<String> primaryValues = new ArrayList<>();
    public ArrayList<String> secondaryValues = new ArrayList<>();
    boolean isPaymentSelectionPending = false;

    private void scrollToSelectedTip() {
        int tipAmount = 0;
        // The loop does not break, so the last matching index wins. With no match the position
        // stays at 0.
        for (int tipIndex = 0; tipIndex <= cartProducts.size() - 1; tipIndex++) {
            if (cartProducts.get(tipIndex).totalPriceBeforeDiscount.equalsIgnoreCase(PrefsUtil.getString(CartActivity.this, "selected_tip_amount", "0"))) {
                tipAmount = tipIndex;
            }
        }
        // A missing layout manager causes a NullPointerException, which is logged instead of
        // crashing the screen.
        try {
            rvTipItems.getLayoutManager().scrollToPosition(tipAmount);

        } catch (NullPointerException e) {
            DominosLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Expects cartItem.explicitPromo to be non-null, because its code and description fill the
     * sheet.
     */
    private void showOffersBottomSheet(ArrayList<String> tnc) {

        View bottomSheetLayout = getLayoutInflater().inflate(R.layout.layout_offers_cart_details, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        dialog.setContentView(bottomSheetLayout);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvMoreOffers = (TextView) bottomSheetLayout.findViewById(R.id.tv_more_offers);
        RecyclerView rvTncDetails = (RecyclerView) bottomSheetLayout.findViewById(R.id.rv_tnc_details);
        TextView tvOfferCode = (TextView) bottomSheetLayout.findViewById(R.id.tv_offer_code);
        TextView tvOfferDetails = (TextView) bottomSheetLayout.findViewById(R.id.tv_offer_details);
        TextView tvBottomSubmit = (TextView) bottomSheetLayout.findViewById(R.id.tv_bottom_submit);

        tvOfferCode.setText(cartItem.explicitPromo.promoCode);
        tvOfferDetails.setText(cartItem.explicitPromo.description);
        tvBottomSubmit.setText(getResources().getString(R.string.text_ok_got_it));

        rvTncDetails.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        OffersTermsConditionAdapter adapter = new OffersTermsConditionAdapter(this, tnc);
        rvTncDetails.setAdapter(adapter);

        MoengageUtils.trackClickEvent("Cart Screen", "Offer Know More");

        tvMoreOffers.setOnClickListener(v -> onApplyOfferPaymentClick(dialog, v));

        View mRlBottom = bottomSheetLayout.findViewById(R.id.rl_bottom);
        mRlBottom.setOnClickListener(view -> onCouponGotItClick(dialog, view));

        dialog.show();

    }

    /**
     * An analytics failure is logged and does not block opening the reward screen. The milestone
     * offer is passed on only when one is set.
     */
    private void openLoyaltyRedeem(View v) {
        try {
            AnalyticsEventBuilder.create("POTP Loyalty Redeem clicked").addCommonAttributes().putAttribute("POTP Redeem clicked", true).setScreen("ENROLLMENT SCREEN").send();

        } catch (Exception e) {
            DominosLog.logError(TAG, e.getMessage());
        }
        advanceOrderOpen = true;
        Intent viewReward = new Intent(CartActivity.this, FreePizzaActivity.class);
        if (mileStoneOfferDetail != null) {
            viewReward.putExtra("INTENT_DATA_MILESTONE_OFFER", mileStoneOfferDetail);
        }
        startActivity(viewReward);
    }

    /**
     * The amount comes from prefs and is empty if it was never stored.
     */
    private void showOrderTimer() {
        flTimer.setVisibility(View.VISIBLE);
        startTimer();
        tvTimerAmount.setText(getResources().getString(R.string.rupees) + " " + PrefsUtil.getString(this, "pref_final_order_amount", ""));
    }


    /**
     * The tip amount is sent as a string and defaults to "0" when no tip is stored.
     */
    private void addTipProperties(JsonObject data) {
        JsonObject tip = new JsonObject();
        tip.addProperty("tipAmount", PrefsUtil.getString(CartActivity.this, "selected_tip_amount", "0"));
        tip.addProperty("tipRemoved", isTipEdited);
        data.add("tip", tip);
    }

    /**
     * Returns the index of the first slot whose day matches selectedTime, ignoring case. With no
     * match it returns timeSlots.size(), one past the last slot. For example, three slots with no
     * match give 3, and an empty list gives 0. Callers must treat that value as "not found".
     */
    private int getAdvanceOrderIndex() {
        int index = 0;
        for (AdvanceOrderTime.Data time : timeSlots) {
            if (time.day.equalsIgnoreCase(selectedTime)) {
                return index;
            }
            index += 1;
        }
        return index;
    }


    /**
     * NestedScrollView reports no horizontal offset here, so l stays 0 and this fires on every
     * callback once the view has scrolled down from the top.
     */
    private void onScrollChanged(NestedScrollView v, int l, int t, int oldl, int oldt) {
        if (t > l) {
            trackZeroContactImpression();
            trackDeliveryInstructionsImpression();
            MoengageUtils.trackScrollEvent(t, "Cart Screen");
        }
    }

    /**
     * Marks home for refresh and clears cached store status because the address changed. The new
     * address id is stored before the cart is reloaded.
     */
    private void onAddressSelected(MyAddress data) {
        NextGenHomeViewModel.Companion.setRefreshRequired(true);
        StoreMessageStatus.Companion.getInstance().clear();
        PrefStore.getInstance().putBoolean("location_from_ip", false);
        PrefsUtil.putString(MyApplication.getInstance(), "address_id", data.address_id);

        selectMatchingSavedAddress();
        observeDuplicateOrder();
        showAddressPayment();
        reloadCartItems(4, null, false, false);
        AnimationUtil.animateIn(this, rlBottomView);
        openCartDialog();

    }

    private void animatePointer() {
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_out_zoomin);

        // Restart the animation each time it ends so the pointer keeps pulsing
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animPointer.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animPointer.startAnimation(fadeIn);
    }



    private void addTipTrackingProperties(Map<String, String> properties) {
        properties.put("tip_variant", "Tip_Section_without_Header");
        properties.put("selected_payment_id", getSelectedPaymentId());
    }

    /**
     * Tablets use the loyalty confetti view. The shown flag is set only when the view and the
     * composition are both present.
     */
    private void playConfetti(boolean istabletDevice, final LottieComposition composition) {
        if (istabletDevice) {
            if (loyaltyLottieAnimation != null && composition != null) {
                loyaltyLottieAnimation.setVisibility(View.VISIBLE);
                PrefsUtil.putBoolean(this, "is_diwali_offer_confety_visible", true);
                loyaltyLottieAnimation.setComposition(composition);
            }
        } else {
            if (lottieAnimation != null && composition != null) {
                lottieAnimation.setVisibility(View.VISIBLE);
                PrefsUtil.putBoolean(this, "is_diwali_offer_confety_visible", true);
                lottieAnimation.setComposition(composition);
            }
        }
    }

    private void setupUpsellScroll() {
        try {
            this.rvUpsellItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int last = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    if (dx > 0) {
                        isCurbsideSelected = true;
                    } else if (dx < 0) {
                        isCurbsideSelected = false;
                    }
                    // Until the first scroll-state change, every item before the last visible one
                    // is tracked on each scroll callback.
                    if (!isContactlessSelected)
                        for (int i = 0; i < last; i++) {
                            trackCrossSellImpression(i);
                        }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvUpsellItems.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int last = layoutManager.findLastCompletelyVisibleItemPosition();
                    isContactlessSelected = true;
                    if (isCurbsideSelected && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Resumes just after the last position already tracked, because
                        // trackCrossSellImpression stores its argument in selectedTipIndex3. For
                        // example, with selectedTipIndex3 = 2 and last = 5, positions 3, 4 and 5
                        // are tracked and the index ends at 5.
                        for (int i = selectedTipIndex3; i < last; i++) {
                            trackCrossSellImpression(i + 1);
                        }
                        // The end-of-carousel event fires only when the last completely visible
                        // position is the final index of cartProducts.
                        if (cartProducts.size() - 1 == last) {
                            trackCrossSellEnd();
                        }
                    }
                }
            });
        } catch (Exception e) {
            DominosLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Hides the redeem card when there are no POTP counts, when delivering on a train, when there
     * are no eligible program tags, or when no eligible item is in the cart. Otherwise only the
     * count is updated here.
     */
    private void updateLoyaltyCard() {

        if (MyApplication.getInstance().potpCount > 0 && !PrefsUtil
                .getBoolean(this, "isDeliverOnTrain", false)) {
            ArrayList<String> potpTags = PrefsUtil
                    .getStringList(this, "pref_loyality_eligible_program", null);
            if (potpTags != null && potpTags.size() > 0 && Util
                    .hasLoyaltyEligibleItem(this, PrefsUtil.getString(this, "pref_loyality_card_code", ""))) {
                updatePotpCount(MyApplication.getInstance().potpCount);
            } else {
                mReedemCardView.setVisibility(View.GONE);
            }
        } else {
            mReedemCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the products matched to adobeProducts first, in adobeProducts order, followed by the
     * rest of proList. Reordering happens only when payment has loaded and adobeProducts is
     * non-empty; otherwise the result holds proList's items in their original order.
     */
    private ArrayList<ServerCartItem.Product> filterUpsellProducts(ArrayList<ServerCartItem.Product> proList) {

        ArrayList<ServerCartItem.Product> productArrayList = new ArrayList<>();
        try {

            if (isPaymentLoaded && adobeProducts != null && adobeProducts.size() > 0) {

                for (AdobeUpsellModel.AdobeProduct adobeProduct : adobeProducts) {
                    for (ServerCartItem.Product product : proList) {
                        if (adobeProduct.menuCode.equalsIgnoreCase(product.product.menuCode)) {
                            // A product matches only if both the menu code and the veg/non-veg
                            // flag agree.
                            if (isNonVegFlag(adobeProduct.nonVeg) == product.nonVeg) {
                                productArrayList.add(product);
                            }
                        }
                    }
                }
                if (productArrayList.size() > 0) {
                    // Modifies the caller's list in place, so matched items are no longer in
                    // proList afterwards.
                    proList.removeAll(productArrayList);
                    trackMlCarousel(productArrayList);
                }
            }

        } catch (Exception e) {
            DominosLog.logError(TAG, e.getMessage());
        }
        productArrayList.addAll(proList);
        return productArrayList;
    }

    private static void logLottieFailure(Throwable throwable) {
        DominosLog.logDebug("lotti_anim", "addFailureListener, " + throwable.getMessage());
    }

    /**
     * Position is 0-based and is reported 1-based. It must be a valid index into cartProducts. It
     * is also stored as the resume point for later idle-state tracking.
     */
    private void trackCrossSellImpression(int position) {
        selectedTipIndex3 = position;

        JFlEvents.getInstance().event().setPreviousScreen(MyApplication.getInstance().previousScreen)
                .setImpressionType("Impression").setSection("Cross Sell")
                .setPosition(position + 1 + "")
                .setProductName(cartProducts.get(position).product.name).setProductId(cartProducts.get(position).product.id)
                .setProductPrice(cartProducts.get(position).totalPriceAfterDiscount)
                .setScreenName("Cart Screen")
                .logEvent("CS_Impression");

    }

    /**
     * Tip state is cleared when the empty-cart view is showing. Otherwise the scroll view is
     * anchored below the sticky offer bar when that bar is visible.
     */
    private void updateTipSectionVisibility() {
        if (rlNoData.getVisibility() != View.VISIBLE) {
            if (stickyTopOfferBar.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nsvCart.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, stickyTopOfferBar.getId());
                nsvCart.setLayoutParams(params);
            }

            refreshTipUi();
        } else {
            clearTipPrefs();
        }
    }

    /**
     * In edit mode, closing only leaves edit mode and the activity stays open. Otherwise the
     * activity finishes.
     */
    private void closeCart(boolean isFromClose) {
        if (editMode) {
            if (isFromClose) {

                AnalyticsUtil.trackClose(this, "Cart Screen", isFromClose, "Cart Screen", MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().event().setScreenName("Cart Screen").setFromClose(isFromClose).sendCloseEvent();

            } else {
                AnalyticsUtil.trackClick(this, "cartScreen", "Cart Screen", "Cross", null, "Cart Screen", MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().event().setCategory("Cart Screen")
                        .setAction("Cross").setScreenName("Cart Screen")
                        .logEvent("cartScreen");
            }

            editMode = false;
            updateEditModeUi();

        } else {
            AnalyticsUtil.trackClose(this, "Cart Screen", isFromClose, "Cart Screen", MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().event().setScreenName("Cart Screen")
                    .setFromClose(isFromClose).sendCloseEvent();
            MyApplication.getInstance().previousScreen = "Cart Screen";
            // The EDV source screens route home under opposite conditions. The older EDV screens
            // go home only when mix-match is on, and the next-gen EDV screen goes home only when
            // it is off.
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("is_from"))) {
                if (getIntent().getStringExtra("is_from").equalsIgnoreCase(Edv49Activity.class.getName())) {
                    if (PrefsUtil.getBoolean(this, "pref_edv_mix_match", false)) {
                        openNextGenHome();
                    }
                } else if (getIntent().getStringExtra("is_from").equalsIgnoreCase(NextGenEdvActivity.class.getName())) {
                    if (!PrefsUtil.getBoolean(this, "pref_edv_mix_match", false)) {
                        openNextGenHome();
                    }
                }
            }
            finish();
        }
    }

    /**
     * Any value other than "False" (any case) counts as non-veg, including an empty string. A null
     * value throws, and inside filterUpsellProducts that exception is caught and logged.
     */
    private boolean isNonVegFlag(String adobeNonVegFlagTrue) {
        return !adobeNonVegFlagTrue.equalsIgnoreCase("False");
    }

    /**
     * The branch is chosen by the "request_code" extra, not by how the screen was launched. A
     * missing extra reads as -1, which matches no branch. Only RESULT_OK with non-null data is
     * handled.
     */
    private void onActivityResult(final ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                Intent data = result.getData();
                int requestCode = data.getIntExtra("request_code", -1);
                if (requestCode == 1) {
                    address = (MyAddress) data.getSerializableExtra("selected_address");
                    onAddressSelected(address);
                } else if (requestCode == 4) {
                    resetCartState();
                } else if (requestCode == 10) {
                    openAddressSheet();
                } else if (requestCode == 11) {
                    openPaymentSelection();
                } else if (requestCode == 25 || requestCode == 12) {
                    advanceOrderOpen = true;
                    PrefStore.getInstance().putBoolean("pref_cart_change", true);
                    if (data.getBooleanExtra("is_tip_removed", false)) {
                        isTipEdited = false;
                    }
                } else if (requestCode == 13) {
                    isAddressSelected = true;
                    isPaymentSelectionPending = false;
                    // The payment option is applied before the cart reload so that the reload runs
                    // with the new selection.
                    if (data.getSerializableExtra("selected_payment_option") != null) {
                        applyPaymentOptionAndShowAddressPayment((PaymentOptions) data.getSerializableExtra("selected_payment_option"), false);
                    }
                    reloadCartItems(1, null, false, false);
                    showNextGenCoupon();
                }
            }
        }
    }

    private void trackEdvMixMatch(ArrayList<CartItemModel> cartList) {
        String productName = Util.getProductNames(cartList);
        String productId = Util.getProductIds(cartList);
        String productType = Util.getProductTypes(cartList);
        String categoty = Util.getProductCategories(cartList);
        AnalyticsUtil.trackEdvMixMatchUsed(this, "Cart Screen", MyApplication.getInstance().previousScreen, true, productName, productId, productType, categoty);
        JFlEvents.getInstance()
                .productEvent()
                .setProductNames(productName)
                .setProductIds(productId)
                .setProductTypes(productType).setMixMatch(true)
                .setCategories(categoty)
                .logEvent("Cart Screen")
                .send();

        // Set only after both analytics calls have been made.
        PrefsUtil.putBoolean(this, "edv_mix_match_first_time_used", true);
    }

    /**
     * When a payment is selected, the scroll view is anchored below the tip header so the header
     * stays on top.
     */
    private void showTipHeader(boolean isPaymentSelected) {
        if (isPaymentSelected) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nsvCart.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, tipHeaderLayout.getId());
            nsvCart.setLayoutParams(params);
            tipHeaderLayout.setVisibility(View.VISIBLE);

        } else {

            tipHeaderLayout.setVisibility(View.GONE);
        }
        setupTipSection();

    }

    /**
     * The blink animator is cancelled after 1300 ms, so it does not keep running on the tip
     * layout.
     */
    private void blinkTipLayout(ConstraintLayout tipView) {
        AnimatorSet colorAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.tip_blink);
        colorAnim.setTarget(tipView);
        colorAnim.start();
        new Handler().postDelayed(() -> cancelAnimatorSet(colorAnim), 1300);

    }

    /**
     * Returns the child details of the first calculation that is a wallet entry and has children.
     * Returns null when there is none, and also on any exception.
     */
    private String getWalletChildInfo(ArrayList<ServerCartItem.CartCalculation> cartCalculations) {
        try {
            if (cartCalculations != null && cartCalculations.size() > 0) {
                for (ServerCartItem.CartCalculation cartCalculation : cartCalculations) {
                    if (cartCalculation.hasChild && cartCalculation.wallet) {
                        return DialogUtil.getChildListDetails(cartCalculation.childList);
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    private void showWalletCard() {
        shakeView(this, mDominosWalletCard);
    }

    /**
     * tipAmount must be non-null, because it is converted with toString.
     */
    private void trackTipError(String message, Long tipAmount) {
        JFlEvents.getInstance()
                .event()
                .setEventType("error")
                .setSection("delivery tip")
                .setSubSection("delivery tip2")
                .setMessage(message)
                .setValue(tipAmount.toString())
                .setScreenName("Cart Screen")
                .setPreviousScreen(MyApplication.getInstance().previousScreen)
                .setMetric("time")
                .logEvent("Tip Error");
    }

    /**
     * While no payment id is chosen but options exist, a shimmer stands in for the tip card. Cash
     * and wallet payments drop any stored tip, and other payments show the tip card without its
     * header.
     */
    private void refreshTipUi() {
        if (StringExtensionsKt.isNullOrEmpty(getSelectedPaymentId()) && hasPaymentOption()) {
            clTip.setVisibility(View.GONE);
            tipShimmerLayout.setVisibility(View.VISIBLE);
            tipShimmerLayout.startShimmer();
        } else {
            tipShimmerLayout.stopShimmer();
            tipShimmerLayout.setVisibility(View.GONE);
            if (getSelectedPaymentId().equalsIgnoreCase("CASH") || isWalletPaymentSelected()) {
                clearTipPrefs();
            } else {
                clTip.setVisibility(View.VISIBLE);
                showTipHeader(false);
            }
        }

    }

    /**
     * Builds "code=true,code=false" pairs from the optional cart calculations, with no trailing
     * comma. For example, optional A selected and optional B not selected gives "A=true,B=false".
     * Non-optional calculations are skipped. If cartItem is null, has no calculations, or has no
     * optional ones, the argument is returned unchanged.
     */
    final String refreshCart(String defaultCalCodes) {
        if (cartItem != null
                && cartItem.cartCalculations != null
                && cartItem.cartCalculations.size() > 0) {
            final StringBuilder builder = new StringBuilder();
            builder.append("");
            for (final ServerCartItem.CartCalculation calculation : cartItem.cartCalculations) {
                if (calculation.optional) {
                    if (calculation.selected) {
                        builder.append(calculation.chargeTypeCode + "=true,");
                    } else {
                        builder.append(calculation.chargeTypeCode + "=false,");
                    }
                }
            }
            // Only trims when at least one pair was appended, so the substring never runs on an
            // empty builder.
            if (!StringUtils.isNullOrEmpty(builder.toString()))
                defaultCalCodes = builder.substring(0,
                        builder.length() - 1);
        }
        return defaultCalCodes;
    }

    private void scrollToCartTop() {
        nsvCart.smoothScrollTo(0, cvTip.getTop());

    }

    private void trackWalletApplied() {
        try {
            String childDetails = getWalletSummary();
            AnalyticsUtil.trackPaymentEvent(this, "dominosWalletApplied", "Payment Mode Screen", "Store Wallet Applied", "" + cartItem.wallet.totalBalance, "Cart Screen",
                    null, null, null, null, null, null, null
                    , null, null,
                    null, childDetails, null, null);

            JFlEvents.getInstance().event().setCategory("Payment Mode Screen")
                    .setAction("Store Wallet Applied").setLabel(cartItem.wallet.totalBalance + "").setScreenName("Cart Screen").setWalletDetails(childDetails)
                    .logEvent("dominosWalletApplied")
            ;
        } catch (Exception e) {
            DominosLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Always clears the pending-refresh flag. The countdown callback is removed only while the
     * timer is showing, so the runnable stops re-posting. If the cart was not recalculated, the
     * wallet-applied flag is reset and payment state is reloaded.
     */
    final void hideTimer(boolean isCalculated) {
        isCartRefreshPending = false;
        if (flTimer.getVisibility() == View.VISIBLE) {
            if (countdownRunnable != null) {
                handler.removeCallbacks(countdownRunnable);
            }

            flTimer.setVisibility(View.GONE);
            if (!isCalculated) {
                PrefsUtil.putBoolean(this, "is_cart_wallet_applied", false);
                observePaymentOptions();
                loadPaymentState();
            }

        }

    }

    private void openNextGenHome() {
        // CLEAR_TOP removes activities above an existing home instance instead of stacking another
        // one.
        startActivity(new Intent(CartActivity.this, NextGenHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void onTipCheckboxClick(int selectedTipIndex, View v) {
        boolean isChecked = ((CheckBox) v).isChecked();
        // The checkbox state is stored as the string "1" or "0", not as a boolean.
        PrefsUtil.putString(this, "auto_Tip_Checked", String.valueOf(isChecked ? 1 : 0));

        JFlEvents.getInstance()
                .event()
                .setEventType("checkbox click")
                .setSection("delivery tip")
                .setSubSection("delivery tip2")
                .setIndex(selectedTipIndex)
                .setCheckedState(isChecked ? 1 : 0)
                .setMessage(getTipAmount(true))
                .setValue(getTipAmount(false))
                .setScreenName("Cart Screen").setPreviousScreen(MyApplication.getInstance().previousScreen)
                .setMetric("time")
                .logEvent("Tip Click");
    }

    private boolean isMileStoneOfferShown;
    private boolean isCartLoaded;
    String orderId;
    String storeId;

    private boolean isAdvanceOrder2;
    /**
     * These lists feed the checkout events and must be non-null when beginCheckout runs.
     */
    ArrayList<String> advanceTimeSlots;

    /**
     * One-shot impression flags for this activity instance.
     */
    private boolean zeroContactCardTracked = false;

    /**
     * Joins product names as "A,B," and cuts the last comma to send "A,B". An empty list sends
     * nothing. Any exception, such as from a null list or product, is only logged.
     */
    private void trackMlCarousel(ArrayList<ServerCartItem.Product> cartProductList) {

        try {
            StringBuilder productsString = new StringBuilder();
            for (ServerCartItem.Product product : cartProductList) {
                productsString.append(product.product.name).append(",");
            }
            if (productsString.length() > 0) {
                String finalVal = productsString.substring(0, productsString.length() - 1);

                AnalyticsUtil.trackAdobeTarget(this, "Adobe Target", "ML Caraousal", finalVal,
                        "Cart Screen", MyApplication.getInstance().previousScreenName);


                JFlEvents.getInstance().createEvent().setCategory("Adobe Target").setAction("ML Caraousal").setLabel(finalVal).setScreenName("Cart Screen").sendEvent("Adobe Target");
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }


    /**
     * Runs tracking first and then the checkout checks. Any tracking exception is only logged, so
     * a failed event never stops checkout. The checks below run in a fixed order: unavailable
     * items, then a missing advance time, then a disabled ASAP option. Only when all of these pass
     * does it continue to the voucher check.
     */
    private void beginCheckout() {
        String category = "";
        String action = "";
        String screenName = "";
        String couponCodes = null;
        String isDominosMoney = "No";
        String keyValue = "";

        try {
            action = "begin_checkout";
            category = "checkout";
            screenName = "Place Order";
            // couponCodes stays null unless the wallet box is checked.
            if (mDominosMoneyCheckBox.isChecked()) {
                isDominosMoney = "Yes";
                couponCodes = getWalletChildInfo(cartItem.cartCalculations);
            }
            keyValue = getWalletSummary();

            ArrayList<CartItemModel> cartItems = CartORM.getCartItems(this);

            String cartId = Util.getCartItemIds(cartItems);
            String productName = Util.getCartItemNames(cartItems);
            String brandName = Util.getCartItemBrands(cartItems);
            String categoryName = Util.getCartItemCategories(cartItems);
            String productId = getProductIdString("");
            // Both branches send the same events. They differ only in the advance-order flag
            // passed to trackCheckout, and in handing the cart totals to DialogUtil.
            if (!isAdvanceOrder) {

                AnalyticsUtil.trackCheckout(this, category, action, "No", "No", "1", screenName, keyValue,
                        isDominosMoney, couponCodes, "Cart Screen"
                        , MyApplication.getInstance().previousScreenName, cartId, productName, brandName, categoryName, productId);

                // TextUtils.join needs each of these lists to be non-null. A null list throws, and
                // the exception skips the rest of this block, including the TikTok event.
                JFlEvents.getInstance().createEvent().setCategory("Ecommerce").setAction("Checkout").setCheckoutStepName(screenName)
                        .setOfferCodes(TextUtils.join(",", offerCodes)).setPendingOfferCodes(TextUtils.join(",", pendingOfferCodes)).setAdvanceTimeSlots(TextUtils.join(",", advanceTimeSlots))
                        .setAvailableCouponCodes(TextUtils.join(",", availableCouponCodes)).setRemovedItemIds(TextUtils.join(",", removedItemIds)).setProductCrustNames(TextUtils.join(",", productCrustNames))
                        .setCheckoutStep("1").setScreenName("Cart Screen").sendEvent(action);
            } else {

                DialogUtil.setCartCalculations(cartItem.cartCalculations);
                AnalyticsUtil.trackCheckout(this, category, action, "Yes", "No", "1", screenName, keyValue,
                        isDominosMoney, couponCodes, "Cart Screen",
                        MyApplication.getInstance().previousScreenName, cartId, productName, brandName, categoryName, productId);

                JFlEvents.getInstance().createEvent().setCategory("Ecommerce").setAction("Checkout").setCheckoutStepName(screenName)
                        .setOfferCodes(TextUtils.join(",", offerCodes)).setPendingOfferCodes(TextUtils.join(",", pendingOfferCodes)).setAdvanceTimeSlots(TextUtils.join(",", advanceTimeSlots))
                        .setAvailableCouponCodes(TextUtils.join(",", availableCouponCodes)).setRemovedItemIds(TextUtils.join(",", removedItemIds)).setProductCrustNames(TextUtils.join(",", productCrustNames))
                        .setCheckoutStep("1").setScreenName("Cart Screen").sendEvent(action);

            }

            TikTokEvents.INSTANCE.sendBeginCheckout(offerCodes, pendingOfferCodes, advanceTimeSlots, availableCouponCodes, removedItemIds, productCrustNames, "1", screenName, action);

        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        try {
            VwoImplementation.getInstance().trackGoal("CarttoBeginCheckoutNextGenCouponsmsgv1");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }


        // This loop sits outside the try, so products must be non-null here. Example: with 3
        // products and 1 disabled, disabledCount is 1, so the user is asked whether to drop the
        // unavailable items. With all 3 disabled, only the sorry alert is shown.
        int disabledCount = 0;
        boolean isDisabled = false;
        for (int i = 0; i < products.size(); i++) {
            if (!products.get(i).enabled) {
                disabledCount++;
                isDisabled = true;
            }
        }
        if (isDisabled) {
            if (products.size() > disabledCount) {
                DialogUtil.showConfirmationDialog(CartActivity.this, getResources().getString(R.string.text_alert),
                        getString(R.string.text_some_items_unavailable_cart), getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no), new CartActionListener() {
                            // The dialog reports a "yes" through this callback, and the callback
                            // zeroes the disabled items rather than changing a quantity.
                            @Override
                            public void onQuantityChanged(int newQuantity, int cartPosition) {
                                removeDisabledItems();
                            }
                        }, 0, 114);
            } else {
                Util.showAlert(this, getString(R.string.text_sorry_items_cart_unavailable), null);
            }
        } else if (isAdvanceOrder && StringUtils.isNullOrEmpty(tvTime.getText().toString())) {
            Util.showAlert(this, getResources().getString(R.string.text_please_select_advance_time), null);
        } else if (!asapEnabled) {
            Util.showAlert(this, getResources().getString(R.string.text_remove_coupon),
                    getResources().getString(R.string.text_oops_offer_invalid));
        } else {
            if (isAdvanceOrder) {
                checkEvoucherAndProceed();
            } else {
                // For a non-advance order with offline store handling on (and not a train
                // delivery), available slots switch the screen to advance-order views instead of
                // checking out. With no slots it proceeds as usual.
                if (PrefsUtil.getBoolean(this, "pref_offline_store_handling", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false)) {
                    if (advanceOrderTimes != null && advanceOrderTimes.size() > 0) {
                        updateAdvanceOrderViews(true);
                    } else {
                        checkEvoucherAndProceed();
                    }
                } else {
                    checkEvoucherAndProceed();
                }
            }
        }
    }

    /**
     * Logged-in users, and guests when the contact popup pref is false, go straight to
     * submitPickupOrder. Guests see the popup by default. When Util.canProceedToCheckout fails,
     * the contact dialog is always shown.
     */
    private void proceedToCheckout(String source) {

        MyApplication.getInstance().previousScreenName = "Cart Screen";

        if (Util.canProceedToCheckout(this)) {
            if (PrefsUtil.getBoolean(this, "is_login", false) || !PrefStore.getInstance().getBoolean("pref_show_guest_contact_details_popup", true)) {
                submitPickupOrder();
            } else {
                showContactDetailsDialog(true);
            }
        } else {
            showContactDetailsDialog(true);
        }
    }

    /**
     * A position of -1 means no item. The offer UI is still updated in that case, but nothing is
     * added.
     */
    private void onCrossSellItemClick(int cartPosition) {
        updateOfferUi();
        if (cartPosition > -1) {
            addCrossSellItem(cartProducts.get(cartPosition), cartPosition);
        }
    }


    /**
     * Fires at most once per activity instance. The flag is set before sending, so a failed send
     * is not retried. The card must be both VISIBLE and actually on screen. Delivery and pickup
     * report under different event names.
     */
    private void trackZeroContactImpression() {
        try {
            if (cvContactLess.getVisibility() == View.VISIBLE && !zeroContactCardTracked) {
                if (isViewVisible(cvContactLess)) {
                    zeroContactCardTracked = true;
                    if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                        AnalyticsUtil.trackEvent(this, "ZC_card_shown", "Zero Contact", "ZC Card Shown", "Impression",
                                "Cart Screen", MyApplication.getInstance().previousScreenName, null);

                        JFlEvents.getInstance().createEvent().setCategory("Zero Contact").setAction("ZC Card Shown").setLabel("Impression")
                                .setScreenName("Cart Screen").sendEvent("ZC_card_shown");

                    } else {
                        AnalyticsUtil.trackEvent(this, "ZC_card_shown_pick_up", "Zero Contact PU", "ZC Card Shown", "Impression",
                                "Cart Screen", MyApplication.getInstance().previousScreenName, null);
                        JFlEvents.getInstance().createEvent().setCategory("Zero Contact PU").setAction("ZC Card Shown").setLabel("Impression")
                                .setScreenName("Cart Screen").sendEvent("ZC_card_shown_pick_up");
                    }
                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    private void onAddAddressClicked() {
        AnalyticsUtil.trackAddAddress(CartActivity.this, "Add_select_address", "add address screen", "clicked",
                "button click", "Cart Screen"
                , MyApplication.getInstance().previousScreenName);

        JFlEvents.getInstance().createEvent().setCategory("add address screen").setAction("clicked").setLabel("button click")
                .setScreenName("Cart Screen").sendEvent("Add_select_address");

        // With saved addresses present, the cart is refreshed rather than opening the add-address
        // popup.
        if (MyApplication.getInstance().savedAddresses != null && MyApplication.getInstance().savedAddresses.size() > 0) {
            refreshCartDetails();
        } else {
            // no saved address: start adding one from the device location
            openStorePicker(PrefsUtil.getDouble(
                    CartActivity.this, "lat", 0.0),
                    PrefsUtil.getDouble(CartActivity.this, "long", 0.0),
                    false);
        }
    }

    private void onTipErrorSelected(float totalTip, float tip, TipErrorMessage currentTip, View selectedView) {
        validateCustomTip(totalTip, tip, currentTip);
    }

    /**
     * The home refresh flag and the store message are reset before the cart reloads, so both
     * reflect the new state.
     */
    private void resetCartState() {
        NextGenHomeViewModel.Companion.setCartRefreshRequired(true);
        StoreMessageStatus.Companion.getInstance().clear();
        PrefStore.getInstance().putBoolean("location_from_ip", false);
        observeDuplicateOrder();
        showAddressPayment();

        reloadCartItems(4, null, false, false);

        // Update bottom view layout
        AnimationUtil.animateBottomBar(this, rlBottomView);

        openCartDialog();
    }

    /**
     * When location was not denied, the popup starts from IP-based coordinates, falling back to
     * 0.0 and 0.0 if those are unset. onAddAddressClicked passes device coordinates with false;
     * this call passes true.
     */
    private void checkLocationPermission(){
        if (PrefStore.getInstance().getBoolean("is_location_permission_deny", false)) {
            handleLocationPermissionDenied();
        } else {
            openStorePicker(
                    PrefsUtil.getDouble(CartActivity.this, "ip_latitude", 0.0),
                    PrefsUtil.getDouble(CartActivity.this, "ip_longitude", 0.0),
                    true);
        }
    }

    /**
     * With isChecked true, this entry's selection is flipped on its own, so several can be
     * selected. With it false, at most one stays selected: tapping the selected entry clears
     * everything, and tapping another makes it the only one. The selection lives on MyApplication,
     * so it outlives this screen. A position outside mDeliveryInstructions throws. That exception
     * is caught and logged, and the adapter is then left unrefreshed.
     */
    private void onDeliveryInstructionToggled(boolean isChecked, ArrayList<DeliveryInstructions> mDeliveryInstructions, int deliveryInstructionPosition) {
        try {
            if (isChecked) {
                if (!MyApplication.getInstance().selectedDeliveryInstructions.contains(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)) {
                    MyApplication.getInstance().selectedDeliveryInstructions.add(mDeliveryInstructions.get(deliveryInstructionPosition).instructions);
                    mDeliveryInstructions.get(deliveryInstructionPosition).isChecked = true;
                    AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Check",
                            mDeliveryInstructions.get(deliveryInstructionPosition).instructions, "Cart Screen",
                            MyApplication.getInstance().previousScreenName, null);

                    JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Check").setLabel(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)
                            .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");
                } else {
                    MyApplication.getInstance().selectedDeliveryInstructions.remove(mDeliveryInstructions.get(deliveryInstructionPosition).instructions);
                    mDeliveryInstructions.get(deliveryInstructionPosition).isChecked = false;
                    AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Uncheck",
                            mDeliveryInstructions.get(deliveryInstructionPosition).instructions, "Cart Screen",
                            MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Uncheck").setLabel(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)
                            .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");
                }
            } else {
                // Only the first earlier selection is read, because in this mode the list holds at
                // most one entry. It is logged as unchecked once the new entry is checked.
                String instructionName = "";
                if (MyApplication.getInstance().selectedDeliveryInstructions.size() > 0) {
                    instructionName = MyApplication.getInstance().selectedDeliveryInstructions.get(0);
                }
                MyApplication.getInstance().selectedDeliveryInstructions.clear();
                if (mDeliveryInstructions.get(deliveryInstructionPosition).isChecked) {
                    mDeliveryInstructions.get(deliveryInstructionPosition).isChecked = false;
                    AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Uncheck",
                            mDeliveryInstructions.get(deliveryInstructionPosition).instructions, "Cart Screen",
                            MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Uncheck").setLabel(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)
                            .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");
                } else {
                    MyApplication.getInstance().selectedDeliveryInstructions.add(mDeliveryInstructions.get(deliveryInstructionPosition).instructions);
                    for (int i = 0; i < mDeliveryInstructions.size(); i++) {
                        mDeliveryInstructions.get(i).isChecked = i != deliveryInstructionPosition ? false : true;
                    }
                    AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Check",
                            mDeliveryInstructions.get(deliveryInstructionPosition).instructions, "Cart Screen",
                            MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Check").setLabel(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)
                            .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");

                    if (!StringUtils.isNullOrEmpty(instructionName)) {
                        AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Uncheck",
                                instructionName, "Cart Screen",
                                MyApplication.getInstance().previousScreenName, null);
                        JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Uncheck").setLabel(instructionName)
                                .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");
                    }
                }
            }

            if (deliveryInstructionsAdapter != null) {
                deliveryInstructionsAdapter.updateData(mDeliveryInstructions);

            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    private void trackCrossSellEnd() {
        // No null check or try here, so cartProducts must be set before the end of the carousel is
        // reached.
        JFlEvents.getInstance().createEvent().setPreviousScreenName(MyApplication.getInstance().previousScreenName).setInteraction("Reached End").setWidgetName("Cross Sell").setItemCount("" + cartProducts.size()).setScreenName("Cart Screen")
                .sendEvent("Cross Sell");
    }

    /**
     * Read back by beginCheckout to decide whether to offer advance slots.
     */
    private void setOfflineStoreHandling(boolean offlineStoreHandling) {
        PrefsUtil.putBoolean(this, "pref_offline_store_handling", offlineStoreHandling);
    }


    /**
     * The card is shown only for delivery that is not on a train and has configured instructions.
     * Edit mode hides the card but keeps the current selection. In every other case the shared
     * selection is cleared, so no earlier choice carries over. The list is filled only when the
     * argument is true. The impression is tracked on every path.
     */
    private void setupDeliveryInstructions(boolean isMultiDeliveryInstructionsAllowed) {
        BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
        if (PrefsUtil.getBoolean(this, "pref_is_delivery", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false) && baseConfigResponse != null &&
                baseConfigResponse.deliveryInstructionsV1 != null && baseConfigResponse.deliveryInstructionsV1.size() > 0) {
            if (editMode) {
                cvDeliveryInsturctions.setVisibility(View.GONE);
            } else {
                cvDeliveryInsturctions.setVisibility(View.VISIBLE);
            }
            if (isMultiDeliveryInstructionsAllowed) {
                setupDeliveryInstructions(baseConfigResponse.deliveryInstructionsV1, baseConfigResponse.multiDeliveryInstructionsAllowed);
            }
        } else {
            cvDeliveryInsturctions.setVisibility(View.GONE);
            MyApplication.getInstance().selectedDeliveryInstructions.clear();
        }
        trackDeliveryInstructionsImpression();
    }
	private CartItemListAdapter cartItemListAdapter;
	private CartUpsellItemListAdapter upsellItemListAdapter;
	private ArrayList<ServerCartItem.Product> upsellProducts;
	CartSectionAdapter cartSectionAdapter;
	private boolean enrollChecked = false;
	String selectedTipText = null;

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
			refreshCart();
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
			laTipHeart.playAnimation();
		}
	}

	private void trackTipImpression(boolean isAutoTipChecked) {
		// Tip impressions are sent only while the tip card is visible.
		if (cvTip.getVisibility() == View.VISIBLE) {
			int tipIndex = getMostTippedFlag(tipAmountOptions);
			int isAutoTip = checkboxTip.getVisibility() == View.VISIBLE && isAutoTipChecked ? 1 : 0;
			JFlEvents.getInstance().newEvent().setTipAction("tip impression")
					.setTipCategory("delivery tip").setTipLabel("delivery tip2").setTipIndex(tipIndex).setAutoTipFlag(isAutoTip)
					.setScreenName("Cart Screen").setPreviousScreen(MyApplication.getInstance().currentScreenName)
					.setEventType("time").send("Tip Impression");
			// The listener captures the tip index as of this impression, so later tip changes do
			// not alter what the click reports.
			checkboxTip.setOnClickListener(v -> onTipCheckboxClick(tipIndex, v));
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
						showLastOrderSheet();
						return;
					}
					if (PrefsUtil.getLong(this, "pref_duplicate_order_time_stamp", 0L) > 0L) {
						// toMinutes truncates and the test is strictly greater. With a 30 minute
						// limit, 45 minutes since the last warning shows it again, while 30 min 59
						// s still counts as 30 and goes straight to checkout.
						if (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()
								- PrefsUtil.getLong(this, "pref_duplicate_order_time_stamp", 0L)) > baseConfigResponse.duplicateOrderTimeInMin) {
							showLastOrderSheet();
							return;
						}
						beginCheckout();
						return;
					}
					beginCheckout();
					return;
				}
			}
		}
		beginCheckout();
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
		upsellItemListAdapter = new CartUpsellItemListAdapter(this, upsellProducts, position -> onCrossSellItemClick(position));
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
				PrefStore.getInstance().putString("address_id", matchedAddress.address_id);
				// Tag and city are written only for named addresses, so unnamed matches leave the
				// earlier values in place.
				if (StringUtils.isNotEmpty(matchedAddress.customer_address_name)) {
					PrefStore.getInstance().putString("pref_nex_gen_address_tag", matchedAddress.customer_address_name);
					PrefStore.getInstance().putString("pref_top_10_city", matchedAddress.city);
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
		openOffers("apply_offer_top_strip");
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

    /**
     * Reports the index of an option chosen from a list.
     */
    public interface Callback {
        void onIndexSelected(int index);
    }

    /**
     * Does nothing until the contact-less response has loaded. The adapter is built from that
     * response's delivery instructions.
     */
    private void setupContactLessList() {
        if (contactLessDelivery != null) {
            rvContactLess.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ContactInstructionsAdapter adapter = new ContactInstructionsAdapter(this, contactLessDelivery.deliveryInstructions.instructions, false, contactLessDelivery);
            rvContactLess.setAdapter(adapter);
        }
    }

    /**
     * Shows the icon for the chosen payment option. Wallet options use the server image when
     * img_url is set and a bundled drawable otherwise. Any other payment id hides the link badge.
     * With no payment option nothing changes. A null paymentId throws inside the try, so it is
     * logged and the icons stay as they were.
     */
    private void updatePaymentWalletIcon() {
        try {
            if (paymentOptions != null) {
                if (paymentOptions.paymentId.equals("PAYTM_WALLET")) {
                    if (StringUtils.isNotEmpty(paymentOptions.img_url)) {
                        Glide.with(this).load(Util.getImageUrl(paymentOptions.img_url, this)).into(ivNewPayment);
                    } else {
                        ivNewPayment.setImageResource(R.drawable.paytm_wallet);
                    }
                    ivNewPaymentWalletLink.setVisibility(View.VISIBLE);
                    if (isAdvanceOrder2) {
                        ivNewPaymentWalletLink.setImageDrawable(getResources().getDrawable(R.drawable.react_assets_images_check_circle_green));
                    } else {
                        ivNewPaymentWalletLink.setImageDrawable(getResources().getDrawable(R.drawable.react_assets_images_check_circle_gray));
                    }
                } else if (paymentOptions.paymentId.equals("AMZPAY_WALLET")) {
                    if (StringUtils.isNotEmpty(paymentOptions.img_url)) {
                        Glide.with(this).load(Util.getImageUrl(paymentOptions.img_url, this)).into(ivNewPayment);
                    } else {
                        ivNewPayment.setImageResource(R.drawable.amzpay_wallet);
                    }
                    ivNewPaymentWalletLink.setVisibility(View.VISIBLE);
                    if (amazonPayLinked) {
                        ivNewPaymentWalletLink.setImageDrawable(getResources().getDrawable(R.drawable.react_assets_images_check_circle_green));
                    } else {
                        ivNewPaymentWalletLink.setImageDrawable(getResources().getDrawable(R.drawable.react_assets_images_check_circle_gray));
                    }
                } else {
                    ivNewPaymentWalletLink.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Action 1 opens tracking for the last order, but only when that order has a non-empty id.
     * Action 2 starts checkout, and other values are ignored. duplicateOrderResponse must be set
     * before action 1 arrives.
     */
    private void handleOrderAction(int action) {
        if (action == 1) {
            if (duplicateOrderResponse.lastOrderDetails != null && !StringUtils.isEmpty(duplicateOrderResponse.lastOrderDetails.id)) {
                startActivity(new Intent(this, TrackOrderActivity.class).putExtra("key_track_id", duplicateOrderResponse.lastOrderDetails.id));
            }
        } else if (action == 2) {
            beginCheckout();
        }
    }

    /**
     * Builds one row per instruction string. A row starts checked when the app-wide selection
     * already contains that string, so choices carry over when the list is rebuilt. A null list
     * throws inside the try, which leaves the old adapter in place. The presence analytics fire
     * again on every call.
     */
    private void setupDeliveryInstructions(ArrayList<String> instructions, boolean filterSelected) {
        try {
            ArrayList<DeliveryInstructions> data = new ArrayList<>();
            for (String s : instructions) {
                DeliveryInstructions deliveryInstructions = new DeliveryInstructions();
                deliveryInstructions.instructions = s;
                if (MyApplication.getInstance().selectedDeliveryInstructions.contains(s)) {
                    deliveryInstructions.isChecked = true;
                } else {
                    deliveryInstructions.isChecked = false;
                }
                data.add(deliveryInstructions);
            }
            rvDeliveryInstructions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // filterSelected is captured here, so each rebuild fixes how later toggles are
            // handled.
            deliveryInstructionsAdapter = new DeliveryInstructionsAdapter(this, data, (index) -> {
                onDeliveryInstructionToggled(filterSelected, data, index);
            });
            rvDeliveryInstructions.setAdapter(deliveryInstructionsAdapter);
            AnalyticsUtil.trackEventWithExtra(this, "Delivery_Instructions", "Delivery instructions", "Present", null, "Cart Screen", MyApplication.getInstance().previousScreen, null);
            JFlEvents.getInstance().newEvent().setCategory("Delivery instructions").setAction("Present").setScreenName("Cart Screen").send("Delivery_Instructions");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Request code 123 identifies this result when it comes back. previousScreen is set right
     * after the start call, and the new screen still sees it because the launch happens later on
     * the main thread.
     */
    private void openPickUpLocation() {
        final Intent intent = new Intent(this, SelectPickUpLocationActivity.class).putExtra("from", "cart");
        startActivityForResult(intent, 123);
        MyApplication.getInstance().previousScreen = "Cart Screen";
    }

    /**
     * The flag is cleared before opening offers, so the offers screen treats this as a
     * cart-initiated request rather than one from payment.
     */
    private void onApplyOfferPaymentClick(BottomSheetDialog dialog, View v) {
        MyApplication.getInstance().isOfferFromPayment = false;
        MyApplication.getInstance().previousScreen = "Cart Screen";
        openOffers("apply_offer_payment_bottomsheet");
        dialog.cancel();
    }

    /**
     * Resets the stored advance-order time, then sets the "now" text, icon and scheduling labels
     * for the current order type. For non-delivery orders, the "order_type" preference must hold a
     * DeliveryType constant name. Its default "" makes valueOf throw, and that throw is outside
     * the try below. A type with no case here leaves orderType and subType empty for analytics.
     */
    @SuppressLint("SetTextI18n")
    private void updateOrderTypeUi() {
        PrefsUtil.remove(this, "pref_advance_order_time");
        String orderType = "";
        String subType = "";
        if (!PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
            switch (DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""))) {
                case CURBSIDE:
                    subType = "Drive n Pick";
                    orderType = "Takeaway";
                    offerSpannable = new SpannableString(CartActivity.this.getString(R.string.text_curbside_now));
                    // The colour runs from char 13 to the end of the localized string. The string
                    // must be at least 13 chars long, or setSpan throws.
                    offerSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CartActivity.this, R.color.dom_color_blue)), 13, offerSpannable.length(), 0);
                    tvAsap.setText(offerSpannable);
                    ivBike.setImageResource(R.drawable.takeaway);
                    tvSelectedDateTime.setText(CartActivity.this.getString(R.string.text_change_curbside_date_time));
                    tvAdvanchTimeListHeader.setText(CartActivity.this.getString(R.string.set_curbside_date_amp_time));
                    BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
                    // The ready message appears only when the base config has drive-n-pick
                    // details. Otherwise it is hidden so text from an earlier type does not
                    // linger.
                    if (baseConfigResponse != null && baseConfigResponse.driveNPickDetails != null) {
                        tvReadyMessage.setVisibility(View.VISIBLE);
                        tvReadyMessage.setText(getString(R.string.text_ready_message, Util.getLocalizedText(this, baseConfigResponse.driveNPickDetails.driveNPickReadyMessage), Util.getLocalizedText(this, baseConfigResponse.driveNPickDetails.driveNPickReadyTime)));
                    } else {
                        tvReadyMessage.setVisibility(View.GONE);
                    }
                    break;
                case DINEIN:
                    subType = "";
                    orderType = "Dinein";
                    offerSpannable = new SpannableString(CartActivity.this.getString(R.string.text_dinein_now));
                    // Colour starts at char 8 here and at 9 for takeaway. Each offset fits only
                    // its own string resource.
                    offerSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CartActivity.this, R.color.dom_color_blue)), 8, offerSpannable.length(), 0);
                    tvAsap.setText(offerSpannable);
                    tvReadyMessage.setVisibility(View.GONE);
                    ivBike.setImageResource(R.drawable.dine_in);
                    tvSelectedDateTime.setText(CartActivity.this.getString(R.string.text_change_dinein_date_time));
                    tvAdvanchTimeListHeader.setText(CartActivity.this.getString(R.string.set_dinein_date_amp_time));
                    break;
                case P:
                    orderType = "Takeaway";
                    subType = "Restaurant";
                    offerSpannable = new SpannableString(CartActivity.this.getString(R.string.text_takeaway_now));
                    offerSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CartActivity.this, R.color.dom_color_blue)), 9, offerSpannable.length(), 0);
                    tvAsap.setText(offerSpannable);
                    tvReadyMessage.setVisibility(View.GONE);
                    ivBike.setImageResource(R.drawable.takeaway);
                    tvSelectedDateTime.setText(CartActivity.this.getString(R.string.text_change_takeaway_date_time));
                    tvAdvanchTimeListHeader.setText(CartActivity.this.getString(R.string.set_takeaway_date_amp_time));
                    break;
            }
        } else {
            orderType = "Delivery";
            subType = "";
            offerSpannable = new SpannableString(CartActivity.this.getString(R.string.text_deliver_now));
            offerSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CartActivity.this, R.color.dom_color_blue)), 8, offerSpannable.length(), 0);
            tvAsap.setText(offerSpannable);
            tvReadyMessage.setVisibility(View.GONE);
            ivBike.setImageResource(R.drawable.delivery);
            tvSelectedDateTime.setText(CartActivity.this.getString(R.string.text_change_delivery_date_time));
            tvAdvanchTimeListHeader.setText(CartActivity.this.getString(R.string.set_delivery_date_amp_time));
        }

        try {
            AnalyticsEventBuilder.forEvent("Type Of Order")
                    .withDefaults()
                    .addProperty("Order Type", orderType)
                    .addProperty("Takeaway Sub Type", subType)
                    .setScreenName("Cart Screen")
                    .send();
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Order matters. Observers and the profile view model are set up before any cart fetch.
     * Collections are created before fetchCart or reloadCartAfterChange can fill them. The
     * pay-lock flag is read before the reorder branch uses it.
     */
    private void init() {

        updateSavedAddressPreference();

        observeApiStatus();

        observeStoreData();

        profileViewModel = ViewModelProviders.of(this).get(MyProfileViewModel.class);

        showEmptyCart();

        setView(toolbar);

        showMilestoneOffer();

        Util.trackScreenLaunch(CartActivity.this, "Cart Screen", getIntent().getData(), false, true);

        mPriceAtToolBar.setVisibility(View.GONE);
        baseConfig = Util.getBaseConfig(CartActivity.this);
        cartController = new CartController(this);
        products = new ArrayList<>();
        cartProducts = new ArrayList<>();
        advanceOrderTimes = new ArrayList<>();
        timeSlots = new ArrayList<>();
        slotsByDay = new HashMap<>();

        // Every entry to the cart drops a previous transaction id and unticks the OTP checkbox.
        PrefsUtil.remove(this, "ordertransactionid");
        PrefsUtil.putBoolean(this, "potp_chkbox_selected", false);

        mReedem_tv.setOnClickListener(this::openLoyaltyRedeem);

        setupCartRecyclerViews();

        isPaymentLocked = getIntent().getBooleanExtra("showTimer", false);

        // On a reorder, a locked payment timer also stops the app from showing the reorder timer
        // again. Reorders with no id still fetch the cart, using "".
        if (getIntent().getBooleanExtra("isReorder", false)) {
            isPaymentLocked = getIntent().getBooleanExtra("showTimer", false);
            if (isPaymentLocked) {
                MyApplication.getInstance().canShowReorderTimer = false;
            }
            if (!StringUtils.isEmpty(getIntent().getStringExtra("reorderid"))) {
                fetchCart(getIntent().getStringExtra("reorderid"));
            } else {
                if (getIntent().getBooleanExtra("isReorder", false)) {
                    fetchCart("");
                }
            }
        } else {
            // For delivery, the saved address is loaded before the cart reloads. Guests and
            // logged-in users are looked up separately via the is_login flag.
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                address = SavedAddressORM.getAddress(this, !PrefsUtil.getBoolean(this, "is_login", false), PrefsUtil.getString(this, "address_id", null));
            }
            refreshCart();
        }

        try {
            if (getIntent().getBooleanExtra("fromOneClick", false)) {
                AnalyticsUtil.trackEvent(this, "appIcon", "App Icon", "Reorder", "Reorder", "Cart Screen", MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().newEvent().setCategory("App Icon").setAction("Reorder").setLabel("Reorder").setScreenName("Cart Screen").send("appIcon");
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }

        // Runs only when no advance-order time is stored, because updateOrderTypeUi deletes that
        // key and would discard a scheduled slot.
        if (PrefsUtil.getString(this, "pref_advance_order_time", "").isEmpty()) {
            updateOrderTypeUi();
        }

        // Cleared after use, so a later normal cart visit is not treated as a reorder.
        PrefsUtil.putBoolean(this, "is_from_reorder", false);
        AnalyticsUtil.trackEvent(this, "ABTesting", "ABTesting", "Upsell Recommednation Cart", Util.getUpsellVariant(CartActivity.this), "Cart Screen", MyApplication.getInstance().previousScreen);
        JFlEvents.getInstance().newEvent().setCategory("ABTesting").setAction("Upsell Recommednation Cart").setLabel(Util.getUpsellVariant(CartActivity.this)).setScreenName("Cart Screen").send("ABTesting");

        showScheduleOrderText();
        setupDeliveryInstructions(true);

        nsvCart.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) CartActivity.this::onScrollChanged);

        if (getIntent().hasExtra("deeplink_url")) {
            try {
                AnalyticsUtil.trackEvent(this, "Deeplink", "Deeplink", "Redirected to Cart Screen", getIntent().getStringExtra("deeplink_url"), "Cart Screen", MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().newEvent().setCategory("Deeplink").setAction("Redirected to Cart Screen").setLabel(getIntent().getStringExtra("deeplink_url")).setScreenName("Cart Screen").send("Deeplink");
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }

        observeDuplicateOrder();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        showOfferAppliedDialog();

        VwoImplementation.getInstance().trackConversion("HometoCart_Mar_Live");

        // Both animations report to this activity's AnimatorListener methods, so those methods
        // receive events from either one.
        loyaltyLottieAnimation.addAnimatorListener(this);

        lottieAnimation.addAnimatorListener(this);
    }

    /**
     * With an empty price string, nothing changes. A price of 0 or less hides the amounts and the
     * scheduling card. A parse failure, or a missing cartItem, lands in the catch, which also
     * hides the bottom bar.
     */
    @SuppressLint("SetTextI18n")
    private void updateCartPrices() {
        try {
            if (!StringUtils.isEmpty(cartItem.price)) {
                if (Float.parseFloat(cartItem.price) > 0) {
                    hasPrice = true;
                    if (cartItem.cartCalculations != null && cartItem.cartCalculations.size() > 0) {
                        String removeTipText = "";
                        String addTipText = "";
                        boolean autoTipSelected = false;
                        if (cartItem.tipsDTO != null && cartItem.tipsDTO.tipMainLayout != null) {
                            removeTipText = cartItem.tipsDTO.tipMainLayout.removeTipText;
                            addTipText = cartItem.tipsDTO.tipMainLayout.addTipText;
                            autoTipSelected = cartItem.tipsDTO.tipMainLayout.autoTipSelected;
                        }

                        // Edit mode hides the breakdown and bottom bar so only items can be
                        // changed.
                        if (!editMode) {
                            cvAmount.setVisibility(View.VISIBLE);
                        } else {
                            cvAmount.setVisibility(View.GONE);
                        }

                        rvCartPrices.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                        // The adapter is rebuilt on every price update. Picking an item in it
                        // resets the tip.
                        cartCalculationAdapter = new CartCalculationAdapter(this, autoTipSelected, applyCurrencyPrefix(cartItem.cartCalculations), addTipText, removeTipText, false, new PickerItemListener() {
                            @Override
                            public void onItemPicked(int pos) {
                                resetTip("delivery tip3");
                            }
                        });

                        rvCartPrices.setAdapter(cartCalculationAdapter);
                    } else {
                        cvAmount.setVisibility(View.GONE);
                    }

                    // With the wallet ticked and a positive balance, the struck-through amount is
                    // netPrice rounded (for example "249.6" shows as 250), and the main amount
                    // shows strikePrice. Both strings must parse as floats or the catch hides the
                    // bar.
                    if (mDominosMoneyCheckBox.isChecked() && cartItem.wallet != null && cartItem.wallet.errors == null && !StringUtils.isEmpty(cartItem.wallet.totalBalance) && Float.parseFloat(cartItem.wallet.totalBalance) > 0) {
                        tvNewPaymentCutAmount.setText(getResources().getString(R.string.rupees) + " " + Math.round(Float.parseFloat(cartItem.netPrice)));
                        tvNewPaymentCutAmount.setPaintFlags(tvNewPaymentCutAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tvNewPaymentAmount.setText(getResources().getString(R.string.rupees) + cartItem.strikePrice);
                    } else {
                        tvNewPaymentCutAmount.setVisibility(View.GONE);
                        tvNewPaymentAmount.setText(getResources().getString(R.string.rupees) + " " + cartItem.strikePrice);
                    }

                    if (!editMode) {
                        rlBottomView.setVisibility(View.VISIBLE);
                    } else {
                        rlBottomView.setVisibility(View.GONE);
                    }
                    mPriceAtToolBar.setFormattedText(getString(R.string.text_you_pay_cart), new String[]{getString(R.string.rupees), cartItem.strikePrice});
                    mPriceAtToolBar.setVisibility(View.VISIBLE);
                    tvNewPaymentPay.setVisibility(View.VISIBLE);
                    tvNewPaymentAmount.setVisibility(View.VISIBLE);

                } else {
                    hasPrice = false;
                    cvAmount.setVisibility(View.GONE);
                    mPriceAtToolBar.setVisibility(View.GONE);
                    cvAdvanceTime.setVisibility(View.GONE);
                    tvNewPaymentAmount.setText("");
                    tvNewPaymentAmount.setVisibility(View.GONE);
                    tvNewPaymentPay.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            hasPrice = false;
            cvAmount.setVisibility(View.GONE);
            rlBottomView.setVisibility(View.GONE);
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Action 4 is first mapped through handleCartChange. All other actions clear an invalid cash
     * payment before the items reload.
     */
    private void reloadCartItems(int action, ArrayList<ServerCartItem.Product> products, boolean toRemove, boolean showError) {
        if (action == 4) {
            loadCartItems(handleCartChange(action), products, toRemove, showError, true);
        } else {
            clearCashPaymentIfWallet();
            loadCartItems(action, products, toRemove, showError, true);
        }
    }

    /**
     * The coupon-applied state is sent as the event value, then the sheet closes even if tracking
     * fails.
     */
    private void onCouponGotItClick(BottomSheetDialog dialog, View v) {
        try {
            AnalyticsUtil.trackDetailedEvent(this, "coupon", "Coupon", "Got It", PrefsUtil.getString(CartActivity.this, "pref_selected_deal_id", ""), "Cart Screen", null, isCouponApplied + "", null, null, null, null, null, MyApplication.getInstance().previousScreen, null);
            JFlEvents.getInstance().newEvent().setCategory("Coupon").setAction("Got It").setLabel(PrefsUtil.getString(CartActivity.this, "pref_selected_deal_id", "")).setValue(isCouponApplied + "").setScreenName("Cart Screen").send("coupon");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        dialog.cancel();
    }

    /**
     * The nudge appears only for an applied EDV cart with a non-empty message. The message is
     * HTML. In every other case the view is hidden, so an old message never stays on screen.
     */
    private void updateEdvNudge() {
        if (edvCartApplied && cartItem.edvCart != null) {
            if (StringUtils.isNotEmpty(cartItem.edvCart.midEdvDiscountMsg)) {
                tvEDVnudgeOfferNotApplied.setVisibility(View.VISIBLE);
                tvEDVnudgeOfferNotApplied.setText(HtmlCompat.fromHtml(Util.formatHtml(cartItem.edvCart.midEdvDiscountMsg), HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                tvEDVnudgeOfferNotApplied.setVisibility(View.GONE);
            }
        } else {
            tvEDVnudgeOfferNotApplied.setVisibility(View.GONE);
        }
    }
    private boolean pendingUpdate;

    /**
     * Copies the saved user details onto the current address before anything else, so this.address
     * must be non-null here. The details stay attached even when the method returns early.
     */
    private void submitOrderFromPrefs() {
        UserDetail userDetail = new UserDetail();
        MyAddress myAddress;
        userDetail.email = PrefsUtil.getString(this, "pref_email", "");
        userDetail.firstName = PrefsUtil.getString(this, "pref_first_name", "");
        userDetail.lastName = PrefsUtil.getString(this, "pref_last_name", "");
        userDetail.mobile = PrefsUtil.getString(this, "pref_user_mobile", "");
        this.address.userDetail = userDetail;
        myAddress = this.address;
        String str = myAddress.address_id;
        // With no saved final order amount, nothing is submitted and no message is shown.
        if (StringUtils.isEmpty(PrefsUtil.getString(this, "pref_final_order_amount", "")))
            return;
        BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
        // Validation happens only when the base config exists and has the batch API enabled.
        // Otherwise the call ends silently, with no alert.
        if (null != baseConfigResponse && baseConfigResponse.isBatchAPIEnable) {
            if (paymentOptions != null) {
                validateOrder(str, AddressController.getAddressJson(this, address), false, address.userDetail);
            } else {
                DialogUtil.showAlert(this, "Alert", getString(R.string.text_select_payment_option), "", "Ok", null, 0, 0);
            }
        }
    }

    /**
     * Decrements before the check, so from the initial 10 the finish runnable runs on the tenth
     * call. Every call, the last one included, also posts a tick update.
     */
    private void tickCountdown() {
        maxItemCount--;
        runOnUiThread(new CountdownTickRunnable(this));
        if (maxItemCount == 0)
            runOnUiThread(new CountdownFinishedRunnable(this));
        else
            handler.postDelayed(countdownRunnable, 1000L);
    }

    /**
     * The apply-offer card is dimmed and made unclickable only when an EDV cart is applied and the
     * cart carries EDV data. Every other case restores the normal coupon view.
     */
    private void updateEdvView() {
        if (edvCartApplied) {
            if (this.cartItem.edvCart != null) {
                if (StringUtils.isNotEmpty(this.cartItem.edvCart.midEdvDiscountMsg)) {
                    tvEDVnudge.setVisibility(View.VISIBLE);
                    tvEDVnudge.setText(HtmlCompat.fromHtml(Util.toHtmlText(this.cartItem.edvCart.midEdvDiscountMsg), 0));
                } else {
                    tvEDVnudge.setVisibility(View.GONE);
                }
                // Shown first, then hidden again below when there is no "coupons not applicable"
                // message.
                tvApplyOfferEDVtext.setVisibility(View.VISIBLE);
                animPointer.setVisibility(View.GONE);
                imgPointer.setVisibility(View.GONE);
                cvApplyOffer.setClickable(false);
                rlApplyOffer.setAlpha(0.4f);
                tvApplyOfferEDVtext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dom_red));

                if (StringUtils.isNotEmpty(this.cartItem.edvCart.bottomCouponsNotApplicableMsg)) {
                    tvApplyOfferEDVtext.setText(HtmlCompat.fromHtml(Util.toHtmlText(this.cartItem.edvCart.bottomCouponsNotApplicableMsg), 0));
                } else
                    tvApplyOfferEDVtext.setVisibility(View.GONE);
            } else
                resetApplyCouponView();
        } else
            resetApplyCouponView();
    }

    /**
     * allStoreEnabled takes priority over the store list. Any exception, such as a null response
     * or store list, is logged and treated as not available.
     */
    private boolean isContactlessAvailable(ContactLessDeliveryResponse contactLessDeliveryResponse) {
        try {
            if (contactLessDeliveryResponse.allStoreEnabled)
                return true;
            // With no saved store id, the empty default is what gets looked up in the list.
            if (contactLessDeliveryResponse.stores.contains(PrefsUtil.getString(this, "pref_store_id", "")))
                return true;
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Sends no address id and no address JSON. Unlike the other submit paths, it does not check
     * the saved final order amount.
     */
    private void submitOrderWithPrefs() {
        if (paymentOptions != null) {
            UserDetail userDetail = new UserDetail();
            userDetail.firstName = PrefsUtil.getString(this, "pref_first_name", "");
            userDetail.lastName = PrefsUtil.getString(this, "pref_last_name", "");
            userDetail.email = PrefsUtil.getString(this, "pref_email", "");
            userDetail.mobile = PrefsUtil.getString(this, "pref_user_mobile", "");
            validateOrder(null, null, false, userDetail);
        } else {
            DialogUtil.showAlert(this, "Alert", getString(R.string.text_select_payment_option), "", "Ok", null, 0, 0);
        }
    }

    /**
     * Edit mode hides the offer, upsell, amount and bottom views. Leaving it rebuilds them from
     * the current cart state.
     */
    private void updateEditModeUi() {
        if (editMode) {
            ivBack.setImageResource(R.drawable.react_assets_images_close_big_white);
            tvEdit.setText(getResources().getString(R.string.text_done));
            tvEdit.setVisibility(View.VISIBLE);
            cvOfferStatus.setVisibility(View.GONE);
            cvLoyaltyError.setVisibility(View.GONE);
            mUpsellExploreTitleLayout.setVisibility(View.GONE);
            rvUpsellItems.setVisibility(View.GONE);
            cvApplyOffer.setVisibility(View.GONE);
            cvOfferDetails.setVisibility(View.GONE);
            cvAdvanceTime.setVisibility(View.GONE);
            cvCheesyyRewards.setVisibility(View.GONE);
            cvAmount.setVisibility(View.GONE);

            rlBottomView.setVisibility(View.GONE);
            mAdvanceRootView.setVisibility(View.GONE);
            rlNoData.setVisibility(View.GONE);
        } else {
            ivBack.setImageResource(R.drawable.back_white);
            tvEdit.setText(getResources().getString(R.string.text_edit));
            tvEdit.setVisibility(View.VISIBLE);
            updateOfferUi();
            mUpsellExploreTitleLayout.setVisibility(View.VISIBLE);
            tvUpsellItems.setVisibility(View.VISIBLE);
            rvUpsellItems.setVisibility(View.VISIBLE);

            // advanceOrderTimes must be non-null whenever edit mode is turned off.
            if (advanceOrderTimes.size() > 0) {
                cvAdvanceTime.setVisibility(View.VISIBLE);
            } else {
                cvAdvanceTime.setVisibility(View.GONE);
            }

            updateLoyaltyView();

            // Without a price, the bottom bar and amount card stay hidden, even if the cart has
            // calculations.
            if (hasPrice) {
                if (cartItem != null && cartItem.cartCalculations != null && cartItem.cartCalculations.size() > 0)
                    cvAmount.setVisibility(View.VISIBLE);
                else
                    cvAmount.setVisibility(View.GONE);

                rlBottomView.setVisibility(View.VISIBLE);
            } else {
                rlBottomView.setVisibility(View.GONE);
                cvAmount.setVisibility(View.GONE);
            }
        }
        // These steps run in both modes, so coupon, delivery-instruction, contactless and upsell
        // views are refreshed on every toggle.
        resetApplyCouponView();
        setupDeliveryInstructions(false);
        setupContactLessCard();
        setupUpsellItems();
        if (cartItem != null) showDeliveryInfo(cartItem.information);
        if (cartItemListAdapter != null)
            cartItemListAdapter.setEditMode(editMode, deliveryInstructionText);
    }

    /**
     * Both colours go through Color.parseColor, which throws IllegalArgumentException on text it
     * cannot parse, such as an empty or null value. The gradient runs left to right with square
     * corners.
     */
    private Drawable createTipGradientDrawable(TipGradiant tipGradiant) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(tipGradiant.startColor), Color.parseColor(tipGradiant.endColor)});
        gradientDrawable.setCornerRadius(0);
        return gradientDrawable;
    }

    private void submitPickupOrder() {
        UserDetail userDetail = new UserDetail();
        MyAddress myAddress;
        userDetail.firstName = PrefsUtil.getString(this, "pref_first_name", "");
        userDetail.lastName = PrefsUtil.getString(this, "pref_last_name", "");
        userDetail.mobile = PrefsUtil.getString(this, "pref_user_mobile", "");
        userDetail.email = PrefsUtil.getString(this, "pref_email", "");
        // The pickup address carries only city and locality from the pickup prefs. It replaces
        // this.address before the amount check, so it stays in place even when nothing is
        // submitted.
        myAddress = new MyAddress();
        myAddress.city = PrefsUtil.getString(this, "pref_pickup_city", "");
        myAddress.city_region = PrefsUtil.getString(this, "pref_pickup_locality", "");
        myAddress.userDetail = userDetail;

        this.address = myAddress;
        if (StringUtils.isEmpty(PrefsUtil.getString(this, "pref_final_order_amount", "")))
            return;

        if (paymentOptions != null)
            validateOrder(null, AddressController.getAddressJson(this, address), false, address.userDetail);
        else
            DialogUtil.showAlert(this, "Alert", getString(R.string.text_select_payment_option), "", "Ok", null, 0, 0);
    }

    /**
     * Handles the answer from the remove-item dialog for products.get(selectedTipIndex), so that
     * index must still point at the line the dialog was opened for. Every exception is caught and
     * logged here, so none reaches the caller.
     */
    private void onRemoveDialogClick(int clickState) {
        try {
            // -1 is the dialog's "No" answer; any other answer removes the item
            if (clickState != -1) {
                // Any exception in this block is logged and ends the removal at that point. Steps
                // not yet run, including the reload, are skipped.
                try {
                    // Groupable products are removed child by child from groupableList. Other
                    // products are removed as a single line.
                    if (products.get(selectedTipIndex).groupable) {
                        if (products.get(selectedTipIndex).groupableList != null && products.get(selectedTipIndex).groupableList.size() > 0) {
                            for (int i = 0; i < products.get(selectedTipIndex).groupableList.size(); i++) {
                                // Enabled children get a Delete event (EDVO) or a Remove Item Pop
                                // Up event. Disabled children are logged as Item Not Available.
                                if (products.get(selectedTipIndex).enabled) {
                                    if (products.get(selectedTipIndex).isEDVOApplied) {
                                        AnalyticsUtil.trackEvent(CartActivity.this, "cartScreen", "Cart Screen", "Delete", "EDVO", "Cart Screen", products.get(selectedTipIndex).groupableList.get(i).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCategory("Cart Screen")
                                                .setAction("Delete")
                                                .setLabel("EDVO")
                                                .setEventValue(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setScreenName("Cart Screen")
                                                .sendEvent("cartScreen");
                                    } else {
                                        AnalyticsUtil.trackEvent(CartActivity.this, "cartScreen", "Cart Screen", "Remove Item Pop Up", "Yes", "Cart Screen", products.get(selectedTipIndex).groupableList.get(i).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCategory("Cart Screen")
                                                .setAction("Remove Item Pop Up")
                                                .setLabel("Yes")
                                                .setEventValue(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setScreenName("Cart Screen")
                                                .sendEvent("cartScreen");
                                    }
                                } else {
                                    AnalyticsUtil.trackEvent(CartActivity.this, "cartScreen", "Cart Screen", "Item Not Available", "Delete", "Cart Screen", products.get(selectedTipIndex).groupableList.get(i).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                                    JFlEvents.getInstance().getGeneralEvents()
                                            .setCategory("Cart Screen")
                                            .setAction("Item Not Available")
                                            .setLabel("Delete")
                                            .setEventValue(isCouponApplied + "")
                                            .setScreenName("Cart Screen")
                                            .sendEvent("cartScreen");
                                }
                                if (products.get(selectedTipIndex).isEDVOApplied) {
                                    String toppings = getToppingNames(products.get(selectedTipIndex).groupableList.get(i));
                                    // Size and crust names are sent only when both are present.
                                    // Otherwise both go as null and setSize is left out.
                                    if (products.get(selectedTipIndex).groupableList.get(i).size != null && products.get(selectedTipIndex).groupableList.get(i).crust != null) {
                                        // EDVO items are reported under the fixed category "EDV".
                                        // The position argument is selectedTipIndex, which is the
                                        // same for every child of the group.
                                        AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).product.name, "EDV", selectedTipIndex + "", "Dominos", products.get(selectedTipIndex).groupableList.get(i).size.name, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).groupableList.get(i).quantity + "", products.get(selectedTipIndex).groupableList.get(i).crust.name, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                                        // The cart id falls back to "" when none has been stored.
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                                .setQuantity(products.get(selectedTipIndex).groupableList.get(i).quantity + "")
                                                .setPrice(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "")
                                                .setToppings(toppings)
                                                .setUpsell(Boolean.FALSE)
                                                .setCrossSell(Boolean.FALSE)
                                                .setScreenName("Cart Screen")
                                                .setProductId(products.get(selectedTipIndex).groupableList.get(i).product.id)
                                                .setSize(products.get(selectedTipIndex).groupableList.get(i).size.name)
                                                .setProductName(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setSection("Cart")
                                                .sendEvent("Remove Item From Cart");
                                    } else {
                                        AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).product.name, "EDV", selectedTipIndex + "", "Dominos", null, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).groupableList.get(i).quantity + "", null, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                                .setQuantity(products.get(selectedTipIndex).groupableList.get(i).quantity + "")
                                                .setPrice(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "")
                                                .setToppings(toppings)
                                                .setUpsell(Boolean.FALSE)
                                                .setCrossSell(Boolean.FALSE)
                                                .setScreenName("Cart Screen")
                                                .setProductId(products.get(selectedTipIndex).groupableList.get(i).product.id)
                                                .setProductName(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setSection("Cart")
                                                .sendEvent("Remove Item From Cart");
                                    }

                                } else {
                                    String category;
                                    // Only "NON_VEG" maps to "Non Veg Pizza"; every other foodType
                                    // is reported as "Veg Pizza".
                                    if (products.get(selectedTipIndex).groupableList.get(i).product.foodType.equals("NON_VEG")) {
                                        category = "Non Veg Pizza";
                                    } else {
                                        category = "Veg Pizza";
                                    }
                                    String toppings = getToppingNames(products.get(selectedTipIndex).groupableList.get(i));
                                    // This uses the same both-or-neither rule for size and crust
                                    // as the EDVO branch, but with the Veg/Non Veg category.
                                    if (products.get(selectedTipIndex).groupableList.get(i).size != null && products.get(selectedTipIndex).groupableList.get(i).crust != null) {
                                        AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).product.name, category, selectedTipIndex + "", "Dominos", products.get(selectedTipIndex).groupableList.get(i).size.name, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).groupableList.get(i).quantity + "", products.get(selectedTipIndex).groupableList.get(i).crust.name, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                                .setQuantity(products.get(selectedTipIndex).groupableList.get(i).quantity + "")
                                                .setPrice(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "")
                                                .setToppings(toppings)
                                                .setUpsell(Boolean.FALSE)
                                                .setCrossSell(Boolean.FALSE)
                                                .setScreenName("Cart Screen")
                                                .setProductId(products.get(selectedTipIndex).groupableList.get(i).product.id)
                                                .setSize(products.get(selectedTipIndex).groupableList.get(i).size.name)
                                                .setProductName(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setSection("Cart")
                                                .sendEvent("Remove Item From Cart");
                                    } else {
                                        AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).product.name, category, selectedTipIndex + "", "Dominos", null, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).groupableList.get(i).quantity + "", null, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                                        JFlEvents.getInstance().getGeneralEvents()
                                                .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                                .setQuantity(products.get(selectedTipIndex).groupableList.get(i).quantity + "")
                                                .setPrice(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "")
                                                .setToppings(toppings)
                                                .setUpsell(Boolean.FALSE)
                                                .setCrossSell(Boolean.FALSE)
                                                .setScreenName("Cart Screen")
                                                .setProductId(products.get(selectedTipIndex).groupableList.get(i).product.id)
                                                .setProductName(products.get(selectedTipIndex).groupableList.get(i).product.name)
                                                .setSection("Cart")
                                                .sendEvent("Remove Item From Cart");
                                    }
                                }
                                // Each child is zeroed only after the events above have read its
                                // quantity, so those events report the count before removal. The
                                // events below run afterwards and report "0".
                                products.get(selectedTipIndex).groupableList.get(i).quantity = "0";


                                // This is reported with quantity 0 and the child's discounted
                                // price.
                                AnalyticsUtil.trackCartEvent(CartActivity.this, "remove_from_cart", products.get(selectedTipIndex).groupableList.get(i).product.foodType, products.get(selectedTipIndex).groupableList.get(i).product.id, products.get(selectedTipIndex).groupableList.get(i).productType, 0, products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount + "");

                                // A failure in this event is logged here, so the remaining
                                // children and the reload still run.
                                try {
                                    AnalyticsEventBuilder.create("Remove From Cart")
                                            .withDefaults()
                                            .put("Item ID", couponCode2)
                                            .put("Product Name", products.get(selectedTipIndex).groupableList.get(i).product.name)
                                            .put("MRP", Float.valueOf(products.get(selectedTipIndex).groupableList.get(i).totalPriceAfterDiscount))
                                            .put("Source", "App")
                                            .put("Quantity", products.get(selectedTipIndex).groupableList.get(i).quantity)
                                            .put("EDV Offer", products.get(selectedTipIndex).isEDVOApplied)
                                            .put("Size", products.get(selectedTipIndex).groupableList.get(i).selectedSizeId)
                                            .put("Crust", products.get(selectedTipIndex).groupableList.get(i).selectedCrustId)
                                            .put("Veg Topping ID", Util.getVegToppingIds(products.get(selectedTipIndex).groupableList.get(i)))
                                            .put("Non Veg Topping ID", Util.getNonVegToppingIds(products.get(selectedTipIndex).groupableList.get(i)))
                                            .put("Veg Topping", Util.getVegToppings(products.get(selectedTipIndex).groupableList.get(i)))
                                            .put("Non Veg Topping", Util.getNonVegToppings(products.get(selectedTipIndex).groupableList.get(i)))
                                            .put("Product Image URL", Util.getImageUrl(products.get(selectedTipIndex).groupableList.get(i).product.imageUrl, CartActivity.this))
                                            .put("Entry Page", MyApplication.getInstance().entryPage)
                                            .setScreen("Cart Screen")
                                            .send();

                                } catch (Exception e) {
                                    DominosLog.log(TAG, e.getMessage());
                                }
                            }
                            // One reload carries the whole group, with every child now at quantity
                            // "0". A null or empty groupableList skips both the loop and this
                            // call, so nothing is removed and no event is sent.
                            reloadCartItems(3, products.get(selectedTipIndex).groupableList, false, false);
                        }
                    } else {
                        // The single product goes into a new one-item list so the same
                        // reloadCartItems call serves both branches, with the same request code 3
                        // as the grouped path.
                        ArrayList<ServerCartItem.Product> list = new ArrayList<>();
                        // Zeroing comes first, so every event in this branch reports quantity 0.
                        // For example, the parseInt below reads "0" and sends 0.
                        products.get(selectedTipIndex).quantity = "0";
                        list.add(products.get(selectedTipIndex));


                        // This event has its own try so a failure in it does not stop the reload
                        // below.
                        try {
                            AnalyticsEventBuilder.create("Remove From Cart")
                                    .withDefaults()
                                    .put("Item ID", couponCode2)
                                    .put("Product Name", products.get(selectedTipIndex).product.name)
                                    .put("MRP", Float.valueOf(products.get(selectedTipIndex).totalPriceAfterDiscount))
                                    .put("Source", "App")
                                    .put("Quantity", Integer.parseInt(products.get(selectedTipIndex).quantity))
                                    .put("EDV Offer", Boolean.FALSE)
                                    .put("Size", products.get(selectedTipIndex).selectedSizeId)
                                    .put("Crust", products.get(selectedTipIndex).selectedCrustId)
                                    .put("Veg Topping ID", Util.getVegToppingIds(products.get(selectedTipIndex)))
                                    .put("Non Veg Topping ID", Util.getNonVegToppingIds(products.get(selectedTipIndex)))
                                    .put("Veg Topping", Util.getVegToppings(products.get(selectedTipIndex)))
                                    .put("Non Veg Topping", Util.getNonVegToppings(products.get(selectedTipIndex)))
                                    .put("Product Image URL", Util.getImageUrl(products.get(selectedTipIndex).product.imageUrl, CartActivity.this))
                                    .put("Entry Page", MyApplication.getInstance().entryPage)
                                    .setScreen("Cart Screen")
                                    .send();
                        } catch (Exception e) {
                            DominosLog.log(TAG, e.getMessage());
                        }

                        // The reload runs before the remove events below, so a failure in those
                        // events can no longer stop the removal.
                        reloadCartItems(3, list, false, false);

                        if (products.get(selectedTipIndex).enabled) {
                            AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Remove Item Pop Up", "Yes", "Cart Screen", products.get(selectedTipIndex).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                            JFlEvents.getInstance().getGeneralEvents()
                                    .setCategory("Cart Screen")
                                    .setAction("Remove Item Pop Up")
                                    .setLabel("Yes")
                                    .setEventValue(products.get(selectedTipIndex).product.name)
                                    .setScreenName("Cart Screen")
                                    .sendEvent("cartScreen");
                        } else {
                            AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Item Not Available", "Delete", "Cart Screen", products.get(selectedTipIndex).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                            JFlEvents.getInstance().getGeneralEvents()
                                    .setCategory("Cart Screen")
                                    .setAction("Item Not Available")
                                    .setLabel("Delete")
                                    .setEventValue(products.get(selectedTipIndex).product.name)
                                    .setScreenName("Cart Screen")
                                    .sendEvent("cartScreen");
                        }
                        String category;
                        // The constant-first equals sends a null foodType to "Veg Pizza" instead
                        // of throwing.
                        if ("NON_VEG".equals(products.get(selectedTipIndex).product.foodType)) {
                            category = "Non Veg Pizza";
                        } else {
                            category = "Veg Pizza";
                        }
                        String toppings = getToppingNames(products.get(selectedTipIndex));

                        if (products.get(selectedTipIndex).size != null && products.get(selectedTipIndex).crust != null) {
                            AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).product.id, products.get(selectedTipIndex).product.name, category, selectedTipIndex + "", "Dominos", products.get(selectedTipIndex).size.name, products.get(selectedTipIndex).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).quantity + "", products.get(selectedTipIndex).crust.name, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                            JFlEvents.getInstance().getGeneralEvents()
                                    .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                    .setQuantity(products.get(selectedTipIndex).quantity + "")
                                    .setPrice(products.get(selectedTipIndex).totalPriceAfterDiscount + "")
                                    .setToppings(toppings)
                                    .setUpsell(Boolean.FALSE)
                                    .setCrossSell(Boolean.FALSE)
                                    .setScreenName("Cart Screen")
                                    .setProductId(products.get(selectedTipIndex).product.id)
                                    .setSize(products.get(selectedTipIndex).size.name)
                                    .setProductName(products.get(selectedTipIndex).product.name)
                                    .setSection("Cart")
                                    .sendEvent("Remove Item From Cart");

                        } else {
                            AnalyticsUtil.trackEcommerceEvent(CartActivity.this, "removeFromCart", "remove_from_cart", "Ecommerce", "remove", "Remove From Cart", products.get(selectedTipIndex).product.id, products.get(selectedTipIndex).product.name, category, selectedTipIndex + "", "Dominos", null, products.get(selectedTipIndex).totalPriceAfterDiscount + "", "Cart", products.get(selectedTipIndex).quantity + "", null, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                            JFlEvents.getInstance().getGeneralEvents()
                                    .setCartId(PrefsUtil.getString(this, "pref_cart_id", ""))
                                    .setQuantity(products.get(selectedTipIndex).quantity + "")
                                    .setPrice(products.get(selectedTipIndex).totalPriceAfterDiscount + "")
                                    .setToppings(toppings)
                                    .setUpsell(Boolean.FALSE)
                                    .setCrossSell(Boolean.FALSE)
                                    .setScreenName("Cart Screen")
                                    .setProductId(products.get(selectedTipIndex).product.id)
                                    .setProductName(products.get(selectedTipIndex).product.name)
                                    .setSection("Cart")
                                    .sendEvent("Remove Item From Cart");
                        }

                        // This is reported with quantity 0, because the product was zeroed before
                        // any event in this branch.
                        AnalyticsUtil.trackCartEvent(CartActivity.this, "remove_from_cart", products.get(selectedTipIndex).product.foodType, products.get(selectedTipIndex).product.id, products.get(selectedTipIndex).productType, 0, products.get(selectedTipIndex).totalPriceAfterDiscount + "");

                    }
                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }
            } else {
                // The No answer only sends analytics and leaves the cart untouched. An
                // out-of-range selectedTipIndex throws here and is caught by the outer handler.
                AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Remove Item Pop Up", "No", "Cart Screen", products.get(selectedTipIndex).product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
                JFlEvents.getInstance().getGeneralEvents()
                        .setCategory("Cart Screen")
                        .setAction("Remove Item Pop Up")
                        .setLabel("No")
                        .setEventValue(isCouponApplied + "")
                        .setScreenName("Cart Screen")
                        .sendEvent("cartScreen");
            }

        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }


    }

    /**
     * This fills only the empty-state texts and icon; showing or hiding those views is left to the
     * caller. It reads the bound views, so call it only after binding.
     */
    private void showEmptyCart() {
        tvNoData.setText(getResources().getString(R.string.text_empty_cart));
        tvDataDesc.setText(getResources().getString(R.string.text_please_add_some_item));
        tvAdd.setText(getResources().getString(R.string.text_explore_menu));
        ivNoDataIcon.setImageResource(R.drawable.react_assets_images_empty_cart);
    }
    boolean isLoyaltyConsentRequired = false;


    /**
     * Runs only when a cart has been loaded. It builds the checkout address and payment request,
     * starts loading payment options, then sends checkout analytics.
     */
    final void startCheckout() {
        if (cartItem != null) {
            UserDetail userDetail = new UserDetail();
            userDetail.firstName = PrefsUtil.getString(this, "pref_first_name", "");
            userDetail.lastName = PrefsUtil.getString(this, "pref_last_name", "");
            userDetail.mobile = PrefsUtil.getString(this, "pref_user_mobile", "");
            userDetail.email = PrefsUtil.getString(this, "pref_email", "");

            // For delivery, the address already held by the activity is reused and only the user
            // details and mobile are attached. For pickup, it is replaced by a new address built
            // from the stored pickup city and locality.
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                address.userDetail = userDetail;
                address.mobile_no = PrefsUtil.getString(this, "pref_user_mobile", "");
            } else {
                address = new MyAddress();
                address.city = PrefsUtil.getString(this, "pref_pickup_city", "");
                address.city_region = PrefsUtil.getString(this, "pref_pickup_locality", "");
                address.userDetail = userDetail;
                address.mobile_no = PrefsUtil.getString(this, "pref_user_mobile", "");
            }

            // The selected option is reset to CASH on every checkout. This fresh object is what
            // the payment controller and the checkout tracking below receive.
            paymentOptions = new PaymentOptions();
            paymentOptions.paymentId = "CASH";

            String noContactDeliveryInstructions = null;
            // Instructions are only sent for delivery orders that are not delivered on a train,
            // and only when the list is non-empty. Two entries "Leave at door" and "Ring bell"
            // become "Leave at door. Ring bell". On any failure the value stays null.
            try {
                if (PrefsUtil.getBoolean(this, "pref_is_delivery", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false))
                    if (MyApplication.getInstance().selectedDeliveryInstructions.size() > 0)
                        noContactDeliveryInstructions = TextUtils.join(". ", MyApplication.getInstance().selectedDeliveryInstructions);
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
            ArrayList<CartItemModel> cartItemList = CartORM.getCartItems(this);

            String energyiser, sauce, notCollect, additional;
            energyiser = Util.getEnergiserItems(cartItemList);
            sauce = Util.getSauceItems(cartItemList);
            notCollect = Util.getNotCollectItems(cartItemList);
            additional = Util.getAdditionalItems(cartItemList);

            new SelectedPaymentController().startPayment(this, latitude, longitude, gpsEnabled, null,
                    AddressController.getAddressRequest(CartActivity.this, address), address.userDetail, couponCode3, getAdvanceOrderTime(),
                    true, 4,
                    false, isAdvanceExpanded, false, this, paymentOptions
                    , false, true, cartViewModel, noContactDeliveryInstructions, energyiser, sauce, notCollect, additional, cartItem, checkboxTip.isChecked());

            AnalyticsUtil.trackBeginCheckout(this);
            AnalyticsUtil.trackCheckoutProgress(this);

            // This flag is false for pickup, train delivery, an empty instruction list, or a
            // failed join.
            boolean isNoContactDeliveryInstructionsPresent = noContactDeliveryInstructions != null;
            // Tracking runs after payment loading has already started, so an exception here is
            // only logged and does not stop checkout.
            try {
                String promoName = "";
                // Without an explicit promo, an empty promo name is tracked.
                if ( cartItem.explicitPromo != null) {
                    promoName =  cartItem.explicitPromo.promoCode;
                }
                MoengageUtils.trackCheckout(isCouponApplied, getWalletSummary(),
                        products, isNoContactDeliveryInstructionsPresent, address.customer_address_name,
                        cartItem.discount, couponCode3, couponCode2,
                        paymentOptions.paymentMode, couponCode3, promoName, cartItem.price, this);
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }

        }
    }


    /**
     * Fills productObj and appends it to the given array. Optional fields are omitted when null,
     * and the flag is written only when true. For example, a product with no crust, size or
     * toppings gives only "itemId" and "product": {"id": ...}.
     */
    private void addProductJson(JsonObject productObj, ServerCartItem.Product product, JsonArray products) {
        productObj.addProperty("itemId", product.itemId);
        productObj.addProperty("dealId", product.dealId);
        productObj.addProperty("itemKey", product.itemKey);

        if (product.crust != null)
            productObj.addProperty("crustId", product.crust.id);

        if (product.size != null)
            productObj.addProperty("sizeId", product.size.id);

        if (product.addTopngs != null) {
            JsonArray addTopingsArray = new JsonArray();

            // Only the topping ids go into the array, in list order. The same holds for the
            // replaced and removed lists below.
            for (int i = 0; i < product.addTopngs.size(); i++) {
                addTopingsArray.add(product.addTopngs.get(i).id);
            }

            productObj.add("addTopngs", addTopingsArray);
        }

        if (product.potpFreeItem) {
            productObj.addProperty("potpFreeItem", true);
        }

        if (product.repTopngs != null) {
            JsonArray repTopingsArray = new JsonArray();

            for (int i = 0; i < product.repTopngs.size(); i++) {
                repTopingsArray.add(product.repTopngs.get(i).id);
            }

            productObj.add("repTopngs", repTopingsArray);
        }

        if (product.remTopngs != null) {
            JsonArray remTopingsArray = new JsonArray();

            for (int i = 0; i < product.remTopngs.size(); i++) {
                remTopingsArray.add(product.remTopngs.get(i).id);
            }

            productObj.add("remTopngs", remTopingsArray);
        }

        JsonObject innerProductObj = new JsonObject();
        innerProductObj.addProperty("id", product.product.id);
        productObj.add("product", innerProductObj);

        products.add(productObj);
    }


    /**
     * Updates the coupon message strip using the current cart eligibility state.
     */
    private void updateCouponOverlay() {
        // The strip shows only for a loaded cart with no explicit promo, no groupable product and
        // no invalid items. There must also be a banner title, delivery selected and location
        // enabled. Otherwise, or on any exception, it is hidden.
        try {

            if (null != cartItem) {


                if (cartItem.explicitPromo != null || (hasGroupableProduct()) ||
                        (cartItem.invalidItems != null && cartItem.invalidItems.size() > 0) ||
                        bannerTitle == null || !isDeliverySelected() ||
                        !isLocationEnabled()) {
                    rlOfferStripForNewAddressView.setVisibility(View.GONE);

                } else {


                    if (!isFinishing()) {
                        // This reads the first bottom widget entry. A missing list or entry throws
                        // and lands in the catch, which hides the strip.
                        if (!StringUtils.isNullOrEmpty(bannerData.getBottomWidget().get(0).getIconUrl())) {

                            Glide.with(this).load(Util.resolveImageUrl(bannerData.getBottomWidget().get(0).getIconUrl(), this)).into(iv_bottom_strip_left_icon);
                        }
                    }
                    if (bannerData.getBottomWidget() != null) {
                        if (null != bannerData && null != bannerData.getBottomWidget()) {

                            // The gradient is applied only when both colours are present. A
                            // malformed colour string makes Color.parseColor throw, which also
                            // hides the strip.
                            if (bannerData.getBottomWidget().get(0).getStartColor() != null && bannerData.getBottomWidget().get(0).getEndColor() != null) {
                                GradientDrawable bottom = new GradientDrawable(
                                        GradientDrawable.Orientation.LEFT_RIGHT,

                                        new int[]{(Color.parseColor(bannerData.getBottomWidget().get(0).getStartColor())),
                                                (Color.parseColor(bannerData.getBottomWidget().get(0).getEndColor()))});
                                bottom.setCornerRadius(0);
                                newOfferStripForNewAddressView.setBackground(bottom);
                            }

                        }

                    }
                    rlOfferStripForNewAddressView.setVisibility(View.VISIBLE);
                    tvApplyOfferStripNew.setText(bannerTitle);
                    // An impression is sent to both analytics channels each time the strip is
                    // shown.
                    AnalyticsEventBuilder.create("couponOverlay").category("Coupon Overlay").action("Impression").screen("Cart Screen").label(bannerTitle).send();
                    JFlEvents.getInstance().newEvent().setCategory("Coupon Overlay").setAction("Impression").setScreenName("Cart Screen").setLabel(bannerTitle).send("couponOverlay");



                }


            }else {
                rlOfferStripForNewAddressView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
            rlOfferStripForNewAddressView.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the address selector using the cart-screen context.
     */
    private void openAddressSheet() {
        // The source screen is set before the sheet opens so that downstream screens see the cart
        // as the origin.
        MyApplication.getInstance().sourceScreen = "Cart Screen";
        SelectAnAddressBottomSheet selectAnAddressBottomSheet = new SelectAnAddressBottomSheet();
        selectAnAddressBottomSheet.setListener(new SelectAnAddressBottomSheet.AddressSelectionListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onAddressChosen(MyAddress address) {
                // The chosen address is stored on the activity before it is processed, so later
                // checkout uses it.
                CartActivity.this.address = address;
                onAddressSelected(CartActivity.this.address);
            }

            @Override
            public void onAddressesChanged() {
                // Any change to the saved address list resets the cart state.
                resetCartState();
            }

            @Override
            public void onAddNewAddress() {
                checkLocationPermission();
            }
        });
        selectAnAddressBottomSheet.show(getSupportFragmentManager(), selectAnAddressBottomSheet.getTag());
    }


    /**
     * Render state for the last payment options
     */
    private void applyLastPaymentOption(BaseLastPaymentOption lastPaymentOpion) {
        // Ends the loading state of the payment selector, then picks the option to show.
        // Contactless rules are checked first, then the server's last-used option, then the stored
        // selection.
        paymentModeProgressBar.setVisibility(View.GONE);
        tvNewSelectPaymentMode.setEnabled(true);
        tvNewSelectPaymentMode.setAlpha(1f);
        PaymentOptions cachedOption = null;

        try {
            // An unreadable stored option is only logged. Gson returns null for the empty default,
            // so no cached option is used.
            cachedOption = Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class);
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }


            BaseConfigResponse baseConfig = Util.getBaseConfig(this);

            // The delivery or pickup contactless config is chosen by mode. Without a base config,
            // the previously loaded value is kept.
            if (baseConfig != null) {
                if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                    contactLessDelivery = baseConfig.noContactDeliveryCV4;
                } else
                    contactLessDelivery = baseConfig.noContactPickupCV4;
            }

            // Under contactless delivery, CASH is cleared when COD is disabled, and EVOUCHER is
            // cleared when gift vouchers are disabled. The current option is checked first, then
            // the stored one.
            if (MyApplication.getInstance().isContactlessDelivery && paymentOptions != null && contactLessDelivery != null && (("CASH".equals(paymentOptions.paymentId) && contactLessDelivery.disabledCOD) || ("EVOUCHER".equals(paymentOptions.paymentId) && contactLessDelivery.disabledEGV))) {
                applyPaymentOptionAndShowAddressPayment(null, false);
            } else if (MyApplication.getInstance().isContactlessDelivery && cachedOption != null && contactLessDelivery != null && (("CASH".equals(cachedOption.paymentId) && contactLessDelivery.disabledCOD) || ("EVOUCHER".equals(cachedOption.paymentId) && contactLessDelivery.disabledEGV))) {
                applyPaymentOptionAndShowAddressPayment(null, false);
            } else if (lastPaymentOpion != null) {

                if (lastPaymentOpion.paymentOption != null) {
                    // The last used card details are attached to the option so the card can be
                    // shown.
                    if (lastPaymentOpion.lastUsedCardDetails != null)
                        lastPaymentOpion.paymentOption.card = lastPaymentOpion.lastUsedCardDetails;

                    if(!StringUtils.isNullOrEmpty(lastPaymentOpion.paymentOption.paymentMode)) {
                        // NB and CASHCRD fall back to a mode image when they have no own image.
                        // Other modes except WALLET use their own image as the parent image.
                        // WALLET is left unchanged.
                        if (lastPaymentOpion.paymentOption.paymentMode.equalsIgnoreCase("NB") || lastPaymentOpion.paymentOption.paymentMode.equalsIgnoreCase("CASHCRD")) {
                            if (StringUtils.isNullOrEmpty(lastPaymentOpion.paymentOption.img_url))
                                lastPaymentOpion.paymentOption.parentImageUrl = Util.getPaymentModeImageUrl(lastPaymentOpion.paymentOption.paymentMode);
                        } else if (!lastPaymentOpion.paymentOption.paymentMode.equalsIgnoreCase("WALLET") && !StringUtils.isNullOrEmpty(lastPaymentOpion.paymentOption.img_url)) {
                            lastPaymentOpion.paymentOption.parentImageUrl = lastPaymentOpion.paymentOption.img_url;
                        }
                    }
                }

                // With no stored selection, the server's last option is applied unless it is
                // blocked. This is the only call that passes true.
                if (StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "pref_selected_payment_option", ""))) {
                    if (lastPaymentOpion.isPaymentOptionBlocked)
                        applyPaymentOptionAndShowAddressPayment(null, false);
                    else
                        applyPaymentOptionAndShowAddressPayment(lastPaymentOpion.paymentOption, true);
                } else {
                    // When a selection is stored and matches the server's last option by payment
                    // id, the blocked flag can still clear it. A different stored selection is
                    // applied without a blocked check.
                    if (lastPaymentOpion.paymentOption != null && !StringUtils.isNullOrEmpty(lastPaymentOpion.paymentOption.paymentId) && lastPaymentOpion.paymentOption.paymentId.equalsIgnoreCase(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class).paymentId)) {
                        if (lastPaymentOpion.isPaymentOptionBlocked)
                            applyPaymentOptionAndShowAddressPayment(null, false);
                        else
                            applyPaymentOptionAndShowAddressPayment(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class), false);
                    } else {
                        applyPaymentOptionAndShowAddressPayment(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class), false);
                    }
                }
            } else {
                // When there is no server option, the stored selection is used if present,
                // otherwise none.
                if (StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "pref_selected_payment_option", "")))
                    applyPaymentOptionAndShowAddressPayment(null, false);
                else
                    applyPaymentOptionAndShowAddressPayment(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class), false);

            }



    }
    /**
     * Schedules the base config reload through the generic API controller.
     */
    private void scheduleBaseConfigLoad() {
        GenericApiController.getInstance().execute(() -> loadBaseConfig());
    }

    /**
     * Opens the store picker and optionally requests location permission.
     */
    private void openStorePicker(double latitude, double longitude, boolean shouldRequestPermission) {
        MyApplication.getInstance().sourceScreen = "Cart Screen";
        Intent intent = new Intent(CartActivity.this, FindStoreMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // The location name is only passed when a stored address text exists.
        if (!StringUtils.isNullOrEmpty(PrefsUtil.getString(CartActivity.this, "address", ""))) {
            intent.putExtra("location_name", PrefsUtil.getString(CartActivity.this, "address", ""));
        }
        intent.putExtra("from", "cart");
        intent.putExtra("action_type", "add_address_action");
        intent.putExtra("confirm_button_title", "Save Address & Continue");
        // The picker is told whether to request location permission before showing the map.
        intent.putExtra("request_location_permission_first", shouldRequestPermission);
        intent.putExtra("require_save_store_and_address", true);

        // The result comes back through the launcher, which must be registered before this is
        // called.
        activityResultLauncher.launch(intent);
    }

    /**
     * Updates the Dominos wallet card.
     */
    private void updateWalletCard() {
        // The listener is detached so that checkbox changes made while filling the card do not
        // trigger onCheckedChanged. It is reattached on both paths.
        mDominosMoneyCheckBox.setOnCheckedChangeListener(null);
        // The wallet and loyalty cards are hidden when there is no cart, no wallet, or edit mode
        // is on.
        if (cartItem == null || cartItem.wallet == null || editMode) {

            cvLoyaltyError.setVisibility(View.GONE);
            cvLoyaltyOffer.setVisibility(View.GONE);

            mDominosWalletCard.setVisibility(View.GONE);
        } else {
            setupWalletCard();

            // Only the first wallet error is shown, and it hides the loyalty offer.
            if (cartItem.wallet.errors != null && cartItem.wallet.errors.size() > 0) {
                cvLoyaltyError.setVisibility(View.VISIBLE);

                cvLoyaltyOffer.setVisibility(View.GONE);
                tvLoyaltyError.setText(cartItem.wallet.errors.get(0).displayMsg);
            } else {
                cvLoyaltyError.setVisibility(View.GONE);
            }
        }
        mDominosMoneyCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Checks whether any cart product is groupable.
     */
    private boolean hasGroupableProduct() {
        // A null products list throws here and is logged, so the result is false.
        try {
            for (ServerCartItem.Product product :
                    products) {
                if (product.groupable) {
                    return true;
                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Shows the enroll-now reward sheet.
     */
    private void openEnrollRewardSheet() {
        EnrollNowRewardBottomSheet enrollNowRewardBottomSheet = EnrollNowRewardBottomSheet.newInstance();
        enrollNowRewardBottomSheet.setListener(new EnrollRewardListener(this));
        enrollNowRewardBottomSheet.show(getSupportFragmentManager(), enrollNowRewardBottomSheet.getTag());
    }


    /**
     * Loads a Lottie animation from the given URL and applies the composition once it is loaded.
     */
    private void playLottieAnimation(String imgUrl, boolean submitPolicyOnLoad) {
        // An empty URL returns without loading anything.
        if (StringUtils.isNullOrEmpty(imgUrl)) {
            return;
        }

        try {
            LottieTask<LottieComposition> lottieTask = LottieCompositionFactory.fromUrl(this, imgUrl);
            // The flag is handed to the success handler. Failures are only logged.
            lottieTask.addListener(result -> applyLottieComposition(submitPolicyOnLoad, result));
            lottieTask.addFailureListener(error -> logLottieFailure(error));
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Opens manual location search.
     */
    private void openManualLocationSearch() {
        MyApplication.getInstance().sourceScreen = "Cart Screen";
        Intent intent = new Intent(CartActivity.this, DeliveryLocationActivity.class);
        // Coordinates default to 0.0 when none are stored.
        intent.putExtra("latitude", PrefsUtil.getDouble(this, "lat", 0.0));
        intent.putExtra("longitude", PrefsUtil.getDouble(this, "long", 0.0));
        if (!StringUtils.isNullOrEmpty(PrefsUtil.getString(CartActivity.this, "address", ""))) {
            intent.putExtra("location_name", PrefsUtil.getString(CartActivity.this, "address", ""));
        }
        intent.putExtra("from", "cart");
        activityResultLauncher.launch(intent);
    }

    private boolean isRefreshPending = false;

    /**
     * Branch order matters. The first branch needs saved cards enabled, a card-type paymentId (CC,
     * DC, CARD) and a card with a cardId. The second needs a parentImageUrl. The third catches
     * every mode that is not plain CASH, NB or CASHCRD without an img_url. The last branch is
     * therefore only reached for those three modes, which is why its switch has no default.
     */
    private void showPaymentOption(PaymentOptions paymentOptions) {
        if (isFinishing())
            return;

        // With a zero grand total there is nothing to choose, so the change link is hidden.
        if (hasZeroGrandTotal()) {
            tvChangeNewPayment.setVisibility(View.GONE);
        } else {
            tvChangeNewPayment.setVisibility(View.VISIBLE);
        }
        // From here the parameter and the field refer to the same object. The analytics in
        // applyPaymentOption read this field afterwards.
        this.paymentOptions = paymentOptions;
        ivNewPaymentWalletLink.setVisibility(View.GONE);
        BaseConfigResponse saver = Util.getBaseConfigResponse(this);
        // A null base config skips card display, and saved cards fall through to the image-based
        // branches.
        if (saver != null && !saver.isSavedCardFeatureDisabled &&
                ("CC".equalsIgnoreCase(this.paymentOptions.paymentId)
                        || "DC".equalsIgnoreCase(this.paymentOptions.paymentId)
                        || "CARD".equalsIgnoreCase(this.paymentOptions.paymentId)) && this.paymentOptions.card != null && this.paymentOptions.card.cardId != null) {
            // Only the last 8 characters are masked. For example, a 16-digit number passes digits
            // 9 to 16. A non-empty number shorter than 8 makes substring throw.
            if (!StringUtils.isNullOrEmpty(this.paymentOptions.card.cardNumber)) {
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.maskCardNumber(this.paymentOptions.card.cardNumber.substring(this.paymentOptions.card.cardNumber.length() - 8))});
            } else {
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.formatLabel(this.paymentOptions.label)});
            }
            if (!StringUtils.isNullOrEmpty(paymentOptions.card.cardScheme)) {
                // The match against the scheme names returned by Util.getCardScheme is
                // case-sensitive. Anything unmatched gets the generic card icon.
                switch (Util.getCardScheme(paymentOptions.card.cardScheme)) {
                    case "Visa":
                        ivNewPayment.setImageResource(R.drawable.visa_small);
                        break;
                    case "MasterCard":
                        ivNewPayment.setImageResource(R.drawable.master_card_small);
                        break;
                    case "MAESTRO":
                        ivNewPayment.setImageResource(R.drawable.mestro_small);
                        break;
                    case "Rupay":
                        ivNewPayment.setImageResource(R.drawable.rupay_nexgen_ic);
                        break;
                    case "AmEx":
                        ivNewPayment.setImageResource(R.drawable.mx_small);
                        break;
                    case "DINERS":
                        ivNewPayment.setImageResource(R.drawable.diners_nexgen_ic);
                        break;
                    default:
                        ivNewPayment.setImageResource(R.drawable.credit_card_color);
                        break;
                }
            } else {
                ivNewPayment.setImageResource(R.drawable.credit_card_color);
            }
            updateCheckoutView();
        } else if (!isFinishing() && !StringUtils.isNullOrEmpty(this.paymentOptions.parentImageUrl)) {
            Glide.with(this).load(Util.getImageUrl(this.paymentOptions.parentImageUrl, this)).into(ivNewPayment);
            tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                    new String[]{Util.formatLabel(this.paymentOptions.label)});
            updateCheckoutView();
        } else if (!StringUtils.isNullOrEmpty(paymentOptions.img_url) || StringUtils.isNullOrEmpty(paymentOptions.paymentMode) || (!paymentOptions.paymentMode.equals("CASH") && !paymentOptions.paymentMode.equals("NB") && !paymentOptions.paymentMode.equals("CASHCRD"))) {
            if ("PAYTM_WALLET".equals(paymentOptions.paymentId) || "AMZPAY_WALLET".equals(paymentOptions.paymentId)) {
                updatePaymentWalletIcon();
            } else if ("UPI_WALLET".equals(this.paymentOptions.paymentId)) {
                ivNewPayment.setImageResource(R.drawable.upi_big);
            } else if ("PAYTM_UPI_WALLET".equals(this.paymentOptions.paymentId)) {
                ivNewPayment.setImageResource(R.drawable.paytm_upi_big);
            } else if ("GOOGLE_UPI_WALLET".equals(this.paymentOptions.paymentId)) {
                ivNewPayment.setImageResource(R.drawable.google_pay_big);
            } else {
                if (!isFinishing())
                    Glide.with(this).load(Util.getImageUrl(this.paymentOptions.img_url, this)).into(ivNewPayment);
            }

            // An empty label leaves the previous "via" text in place.
            if (!StringUtils.isNullOrEmpty(this.paymentOptions.label))
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.formatLabel(this.paymentOptions.label)});

            updateCheckoutView();
        } else {
            tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                    new String[]{Util.formatLabel(this.paymentOptions.label)});
            switch (paymentOptions.paymentMode) {
                case "NB":
                    ivNewPayment.setImageResource(R.drawable.net_banking_color);
                    break;
                case "CASHCRD":
                    ivNewPayment.setImageResource(R.drawable.wallet_color);
                    break;
                case "CASH":
                    ivNewPayment.setImageResource(R.drawable.cash);
                    break;
            }

            updateCheckoutView();
        }
    }

    private void requestLocation() {
        LocationUtil.fetchLocation(
                3, locationManager, this, this, false);

    }

    /**
     * Train delivery overrides everything. Otherwise, delivery counts only with a valid address,
     * and pickup counts when its view is showing.
     */
    private boolean isDeliverySelected() {
        if (PrefsUtil.getBoolean(this, "isDeliverOnTrain", false))
            return false;

        if (PrefsUtil.getBoolean(this, "pref_is_delivery", false))
            return hasValidAddress();
        else
            return rlNewPickupView.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks run in a fixed order, and each early return prevents a second analytics event. First
     * comes forced cash (train delivery, locked payment or zero total). Next is the wallet
     * covering the whole amount. Last is the passed option. The outer catch logs anything thrown,
     * including a strikePrice that Float.valueOf cannot parse. isDefaultPayment has already been
     * reset by then.
     */
    private void applyPaymentOption(PaymentOptions paymentOptions, boolean isSelectedFromSavedCardOption) {
        try {
            isDefaultPayment = false;
            // Forced cash replaces any passed option, is persisted as the selection, and makes the
            // row unclickable.
            if (PrefsUtil.getBoolean(this, "isDeliverOnTrain", false) || isPaymentLocked || hasZeroGrandTotal()) {
                this.paymentOptions = new PaymentOptions();
                this.paymentOptions.img_url = Util.getPaymentModeImageUrl("CASH");
                this.paymentOptions.parentImageUrl = this.paymentOptions.img_url;
                this.paymentOptions.label = "CASH";
                this.paymentOptions.paymentId = "CASH";
                this.paymentOptions.paymentMode = "CASH";
                this.paymentOptions.status = "E";
                ivNewPaymentWalletLink.setVisibility(View.GONE);

                PrefsUtil.putString(this, "pref_selected_payment_option",
                        Util.getGson().toJson(this.paymentOptions));
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.formatLabel(this.paymentOptions.label)});
                tvChangeNewPayment.setVisibility(View.GONE);
                rlNewPayment.setClickable(false);
                if (!isFinishing() && !StringUtils.isNullOrEmpty(this.paymentOptions.img_url))
                    Glide.with(this).load(Util.getImageUrl(this.paymentOptions.img_url, this)).into(ivNewPayment);
                else
                    ivNewPayment.setImageResource(R.drawable.cash);

                try {
                    AnalyticsUtil.trackEvent(this,
                            "CartPagePaymentMode",
                            "Cart Page Payment Mode",
                            "Payment mode shown",
                            "Cash-IRCTC",
                            "Cart Screen",
                            MyApplication.getInstance().previousScreenName);

                    JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                            setAction("Payment mode shown").
                            setLabel("Cash-IRCTC")
                            .setScreenName("Cart Screen")
                            .sendEvent("CartPagePaymentMode");

                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }
                updateCheckoutView();
                return;
            }
            // A zero strikePrice with the wallet box checked means the wallet pays everything.
            // This option is not written to prefs, and the row stays clickable.
            if (cartItem != null && !StringUtils.isNullOrEmpty(cartItem.strikePrice) && Float.valueOf(cartItem.strikePrice) == 0.0f && mDominosMoneyCheckBox.isChecked()) {
                this.paymentOptions = new PaymentOptions();
                this.paymentOptions.label = "Acme Wallet";
                this.paymentOptions.paymentId = "PIGGYBANK";
                this.paymentOptions.paymentMode = "PIGGYBANK";
                this.paymentOptions.status = "E";
                ivNewPaymentWalletLink.setVisibility(View.GONE);
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.formatLabel(this.paymentOptions.label)});
                tvChangeNewPayment.setVisibility(View.GONE);
                ivNewPayment.setImageResource(R.drawable.wallet);
                rlNewPayment.setClickable(true);

                try {
                    AnalyticsUtil.trackEvent(this,
                            "CartPagePaymentMode",
                            "Cart Page Payment Mode",
                            "Payment mode shown",
                            this.paymentOptions.paymentId,
                            "Cart Screen",
                            MyApplication.getInstance().previousScreenName);

                    JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                            setAction("Payment mode shown").
                            setLabel(this.paymentOptions.paymentId)
                            .setScreenName("Cart Screen")
                            .sendEvent("CartPagePaymentMode");

                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }
                updateCheckoutView();
                return;
            }
            if (paymentOptions != null) {
                // The option is stored before the wallet filter below runs, so an option hidden
                // there remains saved.
                PrefsUtil.putString(this, "pref_selected_payment_option", Util.getGson().toJson(paymentOptions));
                // When the wallet pays only part of the amount (strikePrice above zero, box
                // checked), payment ids listed in hidePaymentMethodsForWallet are dropped. The
                // field becomes null and nothing is shown.
                if (cartItem != null && !StringUtils.isNullOrEmpty(cartItem.strikePrice) && Float.valueOf(cartItem.strikePrice) > 0.0f && mDominosMoneyCheckBox.isChecked() && baseConfig != null && baseConfig.hidePaymentMethodsForWallet != null) {
                    if (baseConfig.hidePaymentMethodsForWallet.size() > 0 && !StringUtils.isNullOrEmpty(paymentOptions.paymentId) && baseConfig.hidePaymentMethodsForWallet.contains(paymentOptions.paymentId)) {
                        this.paymentOptions = null;
                        try {
                            AnalyticsUtil.trackEvent(this,
                                    "CartPagePaymentMode",
                                    "Cart Page Payment Mode",
                                    "Payment mode not shown",
                                    null,
                                    "Cart Screen",
                                    MyApplication.getInstance().previousScreenName);

                            JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                                    setAction("Payment mode not shown").setScreenName("Cart Screen"
                            ).sendEvent("CartPagePaymentMode");

                        } catch (Exception e) {
                            DominosLog.log(TAG, e.getMessage());
                        }
                        return;
                    } else {
                        showPaymentOption(paymentOptions);
                    }
                } else {
                    showPaymentOption(paymentOptions);
                }

                // These events read the field that showPaymentOption set. If that method returned
                // early while finishing, the field still holds the passed option from before. A
                // null paymentId is logged as the string "null".
                try {
                    if (isSelectedFromSavedCardOption) {
                        // True only for a pick from the saved-card option. Every other call leaves
                        // it false after the reset above.
                        isDefaultPayment = isSelectedFromSavedCardOption;
                        AnalyticsUtil.trackEvent(this,
                                "CartPagePaymentMode",
                                "Cart Page Payment Mode",
                                "Payment mode shown",
                                this.paymentOptions.paymentId + "_Default",
                                "Cart Screen",
                                MyApplication.getInstance().previousScreenName);

                        JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                                setAction("Payment mode shown").
                                setLabel(this.paymentOptions.paymentId + "_Default")
                                .setScreenName("Cart Screen")
                                .sendEvent("CartPagePaymentMode");
                    } else {
                        AnalyticsUtil.trackEvent(this,
                                "CartPagePaymentMode",
                                "Cart Page Payment Mode",
                                "Payment mode shown",
                                this.paymentOptions.paymentId,
                                "Cart Screen",
                                MyApplication.getInstance().previousScreenName);

                        JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                                setAction("Payment mode shown").
                                setLabel(this.paymentOptions.paymentId)
                                .setScreenName("Cart Screen")
                                .sendEvent("CartPagePaymentMode");
                    }

                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }

            } else {
                // A null input clears the current selection.
                this.paymentOptions = paymentOptions;
                try {
                    AnalyticsUtil.trackEvent(this,
                            "CartPagePaymentMode",
                            "Cart Page Payment Mode",
                            "Payment mode not shown",
                            null,
                            "Cart Screen",
                            MyApplication.getInstance().previousScreenName);

                    JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                            setAction("Payment mode not shown").setScreenName("Cart Screen"
                    ).sendEvent("CartPagePaymentMode");

                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }

            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }

    }

    /**
     * Fires once after 1000 ms, and any further tick has to be posted again. Keeping the runnable
     * in the field gives removeCallbacks the same instance.
     */
    private void startTimer() {
        final Handler handler = this.handler;
        this.countdownRunnable = () -> {
            tickCountdown();
        };
        handler.postDelayed(this.countdownRunnable, 1000L);
    }

    private void subscribeObservers() {
        // Bound to this activity's lifecycle, so updates arrive only while it is started and stop
        // on destroy.
        bannerViewModel.getBannerWidgetLiveData().observe(this, new Observer<BannerWidgetDataResponse>() {
            @Override
            public void onChanged(BannerWidgetDataResponse bannerWidgetDataResponse) {
                // Parsed before the response is checked, so cartItem and a numeric price are
                // required even for error responses. Flooring means 249.99 becomes 249 and does
                // not meet a 250 minimum order value.
                float cartItemPrice = (float) Math.floor(Float.parseFloat(cartItem.price));
                if (bannerWidgetDataResponse != null && bannerWidgetDataResponse.errors == null) {
                    bannerData = bannerWidgetDataResponse;
                    showTopBanner(cartItemPrice, bannerData);
                    updateLoyaltyView();

                    if (bannerData.getBottomWidget() != null && !bannerData.getBottomWidget().isEmpty()) {
                        // The post title applies once the floored price reaches the first bottom
                        // widget's minimum order value. Below that, the regular title applies.
                        if (cartItemPrice >= bannerData.getBottomWidget().get(0).getCartMOV())
                            bannerTitle = bannerData.getBottomWidget().get(0).getPostTitle();
                        else
                            bannerTitle = bannerData.getBottomWidget().get(0).getTitle();
                    } else
                        bannerTitle = null;

                    updateCheckoutView();
                    // The apply-offer widget is left untouched while an EDV cart is applied.
                    if (!edvCartApplied)
                        showApplyOffer(bannerData);
                }
            }
        });
    }

    /**
     * day is an index into advanceOrderTimes. The slot lists are looked up by that entry's day
     * key. The list is cleared first, so a day without slots leaves it empty.
     */
    private void populateTimeSlots(int day) {
        timeSlots.clear();
        AdvanceOrderTime.Data dayData = advanceOrderTimes.get(day);
        ArrayList<AdvanceOrderTime.Data> daySlots = slotsByDay.get(dayData.day);
        if (daySlots == null || daySlots.isEmpty()) return;

        for (int i = 0; i < daySlots.size(); i++) {
            AdvanceOrderTime.Data slot = daySlots.get(i);
            // The first slot's times are added as they are, without duplicate filtering.
            if (i == 0) {
                timeSlots.addAll(DateUtil.getTimeSlots(slot));
                continue;
            }

            // Skip a slot that ends no later than the one before it
            AdvanceOrderTime.Data previousSlot = daySlots.get(i - 1);
            if (previousSlot.endTime >= slot.endTime) continue;

            for (AdvanceOrderTime.Data timeSlot : DateUtil.getTimeSlots(slot)) {
                // Later slots may overlap earlier ones. contains depends on Data.equals to drop
                // repeats.
                if (!timeSlots.contains(timeSlot)) timeSlots.add(timeSlot);
            }
        }
    }

    private boolean hasNoEligibleSlabs() {
        // cartItem, its wallet and earnableBurnable must all be non-null. A null or empty slab
        // list counts as none.
        List<ServerCartItem.NextEligibleSlabsEntity> nextEligibleSlabs = cartItem.wallet.earnableBurnable.nextEligibleSlabs;
        return nextEligibleSlabs == null || nextEligibleSlabs.isEmpty();
    }

    private void refreshCartDetails() {
        refreshCart();
    }

    /**
     * Only the first apply-offer entry is used. Anything thrown, such as a malformed color string
     * in Color.parseColor or null props, is logged, and the widget keeps whatever was already set.
     */
    private void showApplyOffer(BannerWidgetDataResponse bannerWidgetData) {
        try {
            // A visible coupon description takes precedence, so the nudge subtext is hidden and
            // nothing else changes.
            if (applyCouponDescription.getVisibility() == View.VISIBLE) {
                tvApplyOfferSubtext.setVisibility(View.GONE);
                return;
            }
            if (bannerWidgetData.getApplyOffer() == null || bannerWidgetData.getApplyOffer().isEmpty())
                return;

            if (bannerWidgetData.getApplyOffer().get(0).getStartColor() != null && bannerWidgetData.getApplyOffer().get(0).getEndColor() != null) {
                // Requires both colors. It is drawn left to right with square corners.
                GradientDrawable gdDesc = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor(
                                bannerWidgetData.getApplyOffer().get(0).getStartColor()),
                                Color.parseColor(bannerWidgetData.getApplyOffer().get(0).getEndColor())

                        });
                gdDesc.setCornerRadius(0f);

                rlApplyOffer.setBackground(gdDesc);
            }

            if (!isFinishing()) {
                if (!StringUtils.isNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getIconUrl()))
                    Glide.with(this).load(Util.getImageUrl(bannerWidgetData.getApplyOffer().get(0).getIconUrl(), this)).into(ivApplyOffer);
            }

            // The heading is preferred over the title. With neither present, the existing text
            // stays.
            if (StringUtils.isNotNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getHeading()))
                tvApplyOfferNew.setText(UtilKt.Companion.fromHtml(bannerWidgetData.getApplyOffer().get(0).getHeading()));
            else if (StringUtils.isNotNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getTitle()))
                tvApplyOfferNew.setText(UtilKt.Companion.fromHtml(bannerWidgetData.getApplyOffer().get(0).getTitle()));

            // Floored as in the banner observer. For example, "499.5" becomes 499, and against a
            // minimum order value of 500 the pre-nudge message shows. At 500 or above, the
            // post-nudge message shows, and an empty message hides the subtext.
            float cartItemPrice = (float) Math.floor(Float.parseFloat(cartItem.price));
            if (cartItemPrice >= bannerWidgetData.getApplyOffer().get(0).getCartMOV() && StringUtils.isNotNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getProps().getPostNudgeMsg())) {
                tvApplyOfferSubtext.setVisibility(View.VISIBLE);
                tvApplyOfferSubtext.setText(UtilKt.Companion.fromHtml(bannerWidgetData.getApplyOffer().get(0).getProps().getPostNudgeMsg()));
            } else if (cartItemPrice < bannerWidgetData.getApplyOffer().get(0).getCartMOV() && StringUtils.isNotNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getProps().getPreNudgeMsg())) {
                tvApplyOfferSubtext.setVisibility(View.VISIBLE);
                tvApplyOfferSubtext.setText(UtilKt.Companion.fromHtml(bannerWidgetData.getApplyOffer().get(0).getProps().getPreNudgeMsg()));
            } else {
                tvApplyOfferSubtext.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }
    private Runnable pendingRunnable;
    String orderSource;
    private int advanceDayCount = 0;

    /**
     * A default payment gets a "_Default" suffix on its label, for example "cod_Default". With no
     * payment chosen, the action becomes "selection attempted" and no label is sent. Exceptions
     * are logged and swallowed, so showPaymentOptions still runs after a tracking failure.
     */
    private void trackPaymentModeEvent() {
        try {
            if (paymentOptions != null) {
                if (isDefaultPayment) {
                    AnalyticsUtil.sendEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change attempted", paymentOptions.paymentId + "_Default", "Cart Screen", MyApplication.getInstance().currentScreen);
                    JFlEvents.getInstance().getEventBuilder().setCategory("Cart Page Payment Mode").setAction("Payment mode change attempted").setLabel(paymentOptions.paymentId + "_Default").setScreenName("Cart Screen").send("CartPagePaymentMode");
                } else {
                    AnalyticsUtil.sendEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change attempted", paymentOptions.paymentId, "Cart Screen", MyApplication.getInstance().currentScreen);
                    JFlEvents.getInstance().getEventBuilder().setCategory("Cart Page Payment Mode").setAction("Payment mode change attempted").setLabel(paymentOptions.paymentId).setScreenName("Cart Screen").send("CartPagePaymentMode");
                }
            } else {
                AnalyticsUtil.sendEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode selection attempted", null, "Cart Screen", MyApplication.getInstance().currentScreen);
                JFlEvents.getInstance().getEventBuilder().setCategory("Cart Page Payment Mode").setAction("Payment mode selection attempted").setScreenName("Cart Screen").send("CartPagePaymentMode");
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Only rows whose key is "grand_total" (any case) are checked, and a value of zero or below
     * counts as zero. The value must parse as a float, because Float.valueOf throws on null or
     * non-numeric text. Returns false when there is no grand_total row.
     */
    private boolean hasZeroGrandTotal() {
        for (ServerCartItem.CartCalculation cartCalculation : cartItem.cartCalculations) {
            if (!StringUtils.isEmpty(cartCalculation.key)) {
                if (cartCalculation.key.equalsIgnoreCase("grand_total")) {
                    if (Float.valueOf(cartCalculation.value) <= 0f)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Without baseConfig, or with next-gen offers off, the legacy screen opens with request code
     * 101. That path also clears isOfferSelected before launching.
     */
    private void openOffers(String ngcSource) {
        MyApplication.getInstance().currentScreen = "Cart Screen";
        if (baseConfig != null && baseConfig.isNxgOfferEnable) {
            Intent intent = new Intent(CartActivity.this, NextGenOffersActivity.class);
            intent.putExtra("cart_response", cartItem).putExtra("is_from_cart", true).putExtra("ngc_source", ngcSource);
            activityResultLauncher.launch(intent);
        } else {
            MyApplication.getInstance().isOfferSelected = false;
            CartEvents.getInstance();
            startActivityForResult(new Intent(this, OffersActivity.class).putExtra("is_from_cart", true).putExtra("is_edv_from_cart", edvCartApplied), 101);
        }
    }

    /**
     * Names are joined with a bare comma, as in "Onion,Paneer". "" is returned unless the product,
     * its crust and addTopngs are all non-null. An empty topping list also gives "".
     */
    private String getToppingNames(ServerCartItem.Product product) {
        ArrayList<String> list = new ArrayList<>();

        if (product != null && product.crust != null && product.addTopngs != null) {
            for (ServerCartItem.Items items : product.addTopngs) {
                list.add(items.name);
            }
            return TextUtils.join(",", list);
        }

        return "";
    }

    /**
     * Nothing is shown while the activity is finishing. When no stored offer parses, the sheet is
     * filled from the separate deal-id and confetti prefs instead.
     */
    private void showNextGenCoupon() {

        if (!isFinishing()) {
            try {
                String selected_offer = PrefsUtil.getString(this, "pref_selected_offer", "");
                OffersResponseData offers = Util.getGson().fromJson(selected_offer, OffersResponseData.class);

                TransparentBottomSheetOffer bottomSheetOffer = new TransparentBottomSheetOffer();

                Bundle bundle = new Bundle();
                if (offers == null) {
                    bundle.putString("coupon", PrefsUtil.getString(this, "pref_selected_deal_id", ""));
                    bundle.putString("couponTitle", PrefsUtil.getString(this, "confetti_title", ""));
                    bundle.putString("couponSubTitle", PrefsUtil.getString(this, "confetti_sub_message", ""));
                    bundle.putString("coupondesc", PrefsUtil.getString(this, "confetti_message", ""));
                    bundle.putBoolean("isFromNextGenOffer", true);
                } else {
                    // A missing couponCode falls back to paymentLabel for the coupon shown.
                    if (offers.couponCode != null) {
                        bundle.putString("coupon", offers.couponCode);
                    } else {
                        bundle.putString("coupon", offers.paymentLabel);
                    }
                    bundle.putString("couponTitle", offers.confettiTitle);
                    bundle.putString("couponSubTitle", offers.confettiSubMessage);
                    bundle.putString("coupondesc", offers.confettiMessage);
                    bundle.putBoolean("isFromNextGenOffer", true);
                    PrefsUtil.putString(this, "pref_selected_deal_id", offers.couponCode);
                }
                bottomSheetOffer.setArguments(bundle);
                bottomSheetOffer.show(getSupportFragmentManager(), "NEXT_GEN_COUPON_CONFETTI");

            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }
    }


    /**
     * imgUrl is copied into img_url before serializing, so the stored JSON carries the URL under
     * both names. This mutates the object passed in.
     */
    private void savePaymentOption(PaymentOptions paymentOptions) {
        paymentOptions.img_url = paymentOptions.imgUrl;
        PrefsUtil.putString(CartActivity.this, "pref_selected_payment_option", Util.getGson().toJson(paymentOptions));
    }

    // "n" when a store other than the first advance store is selected, otherwise "d"
    private String getOrderMode() {
        // "n" also needs more than one advance day, more than one advance store and a non-empty
        // selected id. A null advanceStoreTimes or an empty selection always gives "d". The id
        // comparison ignores case.
        if (advanceDayCount > 1) {
            if(advanceStoreTimes != null){
                if (advanceStoreTimes.size() > 1) {
                    if (StringUtils.isNotEmpty(selectedAdvanceStoreId)) {
                        if (!advanceStoreTimes.get(0).getStoreDetails().id.equalsIgnoreCase(selectedAdvanceStoreId)) {
                            return "n";
                        }
                    }

                }
            }

        }
        return "d";
    }

    private void showPaymentOptions() {
        AnimationUtil.animateView(CartActivity.this, rlBottomView);
        paymentOptionSheet = new PaymentOptionBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_paytm_linked", isAdvanceOrder2);
        bundle.putBoolean("is_amazon_linked", amazonPayLinked);
        bundle.putBoolean("is_redeem_dominos_wallet", mDominosMoneyCheckBox.isChecked());
        if (paymentOptions != null) {
            bundle.putSerializable("selected_payment_id", paymentOptions);
        }
        // The explicit promo is passed only when it lists at least one payment option.
        if (cartItem.explicitPromo != null && cartItem.explicitPromo.paymentOptions != null
                && cartItem.explicitPromo.paymentOptions.size() > 0) {
            bundle.putSerializable("KEY_USE_EXPLICIT_PROMO", cartItem.explicitPromo);
        }
        paymentOptionSheet.setArguments(bundle);
        paymentOptionSheet.show(getSupportFragmentManager(), paymentOptionSheet.getTag());
    }

    private void setRemoveTipListener() {
        tvRemoveTip.setOnClickListener(view -> onResetTipClick(view));
    }

    /**
     * currentScreen is set first because trackPaymentModeEvent sends it with each event.
     */
    private void openPaymentSelection() {
        MyApplication.getInstance().currentScreen = "Cart Screen";
        trackPaymentModeEvent();
        showPaymentOptions();
    }

    /**
     * When the stored loyalty card code equals the PAYMENT type name, the reward info is always
     * hidden. Otherwise it shows on a grey bar if next slabs exist, or on white if the festival
     * was shown or the user is enrolled. A null in the wallet chain is caught and logged, and the
     * views stay as they were.
     */
    private void updateLoyaltyView() {
        try {
            if (!LoyaltyProgramType.Type.PAYMENT.name().equals(PrefsUtil.getString(this, "pref_loyality_card_code", ""))) {
                if (cartItem.wallet.earnableBurnable.nextEligibleSlabs != null && !cartItem.wallet.earnableBurnable.nextEligibleSlabs.isEmpty()) {
                    bottom_button_layout.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    updateLoyaltyRewardInfo();
                } else {
                    if (isFestivalShown || PrefsUtil.getBoolean(this, "pref_user_enrollment", false)) {
                        updateLoyaltyRewardInfo();
                    } else {
                        tvLoyaltyRewardInfo.setVisibility(View.GONE);
                        bottom_button_layout.setBackgroundColor(getResources().getColor(R.color.white_solid));
                    }
                }
            } else {
                bottom_button_layout.setBackgroundColor(getResources().getColor(R.color.white_solid));
                tvLoyaltyRewardInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Every tap in the horizontal list reports its position against this same tipAmountOptions
     * list.
     */
    private void showTipOptions(List<TipAmountOptions> tipAmountOptions, float minDYO, float maxDYO, TipErrorMessage errorMessage, boolean autoIsTipSelected) {

        addressListAdapter = new AddressListAdapter(this, tipAmountOptions, minDYO, maxDYO, errorMessage, autoIsTipSelected, position -> onTipOptionSelected(tipAmountOptions, position));
        rvTipItems.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvTipItems.setAdapter(addressListAdapter);
        updateTipViews();
        setTipErrorClickListener(minDYO, maxDYO, errorMessage);
    }


    /**
     * For an advance order the last selected slot wins, because the loop does not stop at the
     * first match. The result is always written back to prefs, so an empty string replaces the
     * saved time when no slot is selected. Other orders read back whatever was saved last.
     */
    private String getAdvanceOrderTime() {
        String advanceOrderTime = "";
        if (isAdvanceOrder && timeSlots != null) {
            for (int i = 0; i < timeSlots.size(); i++) {
                if (timeSlots.get(i).isSelected) advanceOrderTime = "" + timeSlots.get(i).conVertedTime;
            }
            PrefsUtil.putString(CartActivity.this, "pref_advance_order_time", advanceOrderTime);
        } else {
            advanceOrderTime = PrefsUtil.getString(this, "pref_advance_order_time", "");
        }
        return advanceOrderTime;
    }

    /**
     * A view counts as visible when its top is below the scroll rect's top and its vertical
     * midpoint is above the rect's bottom. The height is halved with integer division, so top 500
     * and height 101 give a midpoint of 550. Any exception yields false.
     */
    private boolean isViewVisible(View view) {
        try {
            Rect scrollBounds = new Rect();
            nsvCart.getDrawingRect(scrollBounds);
            float top = view.getY();
            float mid = top + view.getHeight() / 2;
            return scrollBounds.top < top && scrollBounds.bottom > mid;
        } catch (Exception e) {

            DominosLog.log(TAG, e.getMessage());

        }
        return false;
    }

    private void setTipVisibility(boolean isAllowed) {
        if (isAllowed) {
            viewTip.setVisibility(View.VISIBLE);
            checkboxTip.setVisibility(View.VISIBLE);
        } else {
            viewTip.setVisibility(View.GONE);
            checkboxTip.setVisibility(View.GONE);
        }
    }
    /**
     * A stored "auto_Tip_Checked" value overrides the argument: "0" gives false and any other
     * non-empty value gives true. Only when nothing is stored is isChecked returned.
     */
    public boolean isAutoTipChecked(boolean isChecked) {
        return !StringUtils.isEmpty(PrefsUtil.getString(this, "auto_Tip_Checked", "")) ? !PrefsUtil.getString(this, "auto_Tip_Checked", "").equals("0") : isChecked;
    }
    /**
     * The coupon code replaces every "xxx" in PROMO_URL. Without a connection nothing is sent and
     * no dialog appears.
     */
    public void applyPromo(String couponCode) {
        String s = Constants.promoTncUrl.replace("xxx", couponCode);
        if (Util.isInternetAvailable(this)) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            cartViewModel.getPromoResponse(null, null,s).observe(this, response -> {
                handleTncResponse(loadingDialog, response);
            });
        }
    }


    /**
     * The variant is sent only when non-empty. The cart id saved in prefs replaces "xxx" in
     * CART_URL.
     */
    public void loadCartFromServer() {
        try {
            if (Util.isInternetAvailable(this)) {

                Map<String, String> body = new HashMap<>();
                String var = Util.getVariant(this);
                if (!StringUtils.isEmpty(var)) {
                    body.put("variant", var);
                }

                String url = Constants.aggCartUrl.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""));

                cartViewModel.getCart(body, null, url).observe(this, serverCartItem -> showCrossSellItems(serverCartItem));
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * The position must be a valid index into cartCalculations. The choice is saved against the
     * charge type code before the cart reloads.
     */
    public void setCartCalculationSelected(int position, boolean selected) {
        cartItem.cartCalculations.get(position).selected = selected;
        Util.setChargeSelected(this, cartItem.cartCalculations.get(position).chargeTypeCode, selected);
        reloadCartItems(1, null, false, false);
    }

    public void onTipSelected(int selectedIndex) {

        selectedTipIndex = selectedIndex;
        setBannerVisibility(false);
        onRemoveDialogClick(selectedIndex);

    }

    /**
     * The checkbox is set before "auto_Tip_Checked" is removed further down, so isAutoTipChecked
     * still sees the stored preference. Moving the removals above this point would make it fall
     * back to the server's autoTipSelected flag.
     */
    public void resetTip(String removeTipAmount) {
        selectedTip = "0";
        tipAmount = "0";
        isTipEdited = true;

        if (!StringExtensionsKt.isNullOrEmpty(removeTipAmount)) {
            checkboxTip.setChecked(isAutoTipChecked(cartItem.tipsDTO.tipMainLayout.autoTipSelected));
        } else {
            checkboxTip.setChecked(false);
        }

        if(!StringExtensionsKt.isNullOrEmpty(removeTipAmount)) {
            trackTipRemoval(getTipAmount(false), removeTipAmount);
        }
        PrefsUtil.putBoolean(this, "pref_cart_change", true);
        PrefsUtil.remove(this, "selected_tip_amount");
        PrefsUtil.remove(this, "auto_Tip_Checked");
        refreshCart();

    }

    public void observeStoreData() {
        storeDataViewModel.getStoreData().observe(this, response -> handleAdvanceStoreTimeResponse(response));
    }
    int retryCount = 0;


    public void updateOfferUi() {
        llNewOfferDetails.setVisibility(View.VISIBLE);
        tvEDVnudgeOfferNotApplied.setVisibility(View.GONE);
        // Any stored "irctc_store_id" hides all three offer cards, whatever the cart holds. A null
        // cart or a "FAILED" cart does the same.
        if (StringUtils.isEmpty(PrefsUtil.getString(this, "irctc_store_id", ""))) {
            if (cartItem != null && !cartItem.status.equals("FAILED")) {
                if (cartItem.explicitPromo != null) {
                    if (editMode) {
                        cvApplyOffer.setVisibility(View.GONE);
                        cvOfferStatus.setVisibility(View.GONE);
                        cvOfferDetails.setVisibility(View.GONE);

                    } else {
                        cvApplyOffer.setVisibility(View.GONE);
                        cvOfferDetails.setVisibility(View.VISIBLE);
                    }

                    // A promo code present without a deal picked by the user was applied automatically
                    if (!StringUtils.isEmpty(cartItem.explicitPromo.promoCode)
                            && StringUtils.isEmpty(PrefsUtil.getString(this, "pref_selected_deal_id", ""))) {
                        AnalyticsEventBuilder.create("Auto_Applied").setCategory("Auto Applied Coupon On Cart").setAction("Auto Applied").setLabel(cartItem.explicitPromo.promoCode).setScreenName("Cart Screen").sendGaEvent();
                        JFlEvents.getInstance().newEvent().category("Auto Applied Coupon On Cart").action("Auto Applied").label(cartItem.explicitPromo.promoCode).screenName("Cart Screen").sendEvent("Auto_Applied");
                    }

                    // This write must stay after the auto-applied check above. That check reads
                    // the previously stored deal id, so saving first would stop the event from
                    // ever being sent.
                    PrefsUtil.putString(this, "pref_selected_deal_id", cartItem.explicitPromo.promoCode);
                    // A null error list means the promo is applied. A non-null but empty list
                    // clears both flags and leaves the card colours and texts as they were.
                    if (cartItem.explicitPromo.errors == null) {
                        isCouponApplied = true;
                        asapEnabled = true;
                        tvNewMoreDetails.setVisibility(View.VISIBLE);
                        tvNewOfferDetails.setVisibility(View.VISIBLE);
                        tvNewOfferDetails.setTextWithArgs(getString(R.string.offer_applied_new), new String[]{cartItem.explicitPromo.promoCode});
                        rlOfferStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_colorGreenLight));
                        rlOfferImage.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_applied_green));
                        rlNewOfferDetails.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_applied_light_green));
                        rlNewOfferCode.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_applied_green));
                        tvOfferStatus.setTextColor(ContextCompat.getColor(this, R.color.dom_colorGreenDark));
                        tvNewOfferApplied.setText(getResources().getString(R.string.text_offer_applied_two));
                        ivNewOffer.setImageDrawable(getResources().getDrawable(R.drawable.check_circle_white_small));
                        // Server-provided saving text wins; the rupee-and-discount text is only
                        // built when it is absent.
                        String discountCode = cartItem.cartSavingText;
                        if (discountCode != null) {
                            tvNewOfferCode.setText(discountCode);
                        } else {
                            tvNewOfferCode.setTextWithArgs(getString(R.string.text_you_saved_discount_wo_exclamation), new String[]{getResources().getString(R.string.rupees), cartItem.explicitPromo.discount});
                        }
                        tvOfferStatus.setTextWithArgs(getString(R.string.offer_val_applied_you_saved_val), new String[]{cartItem.explicitPromo.promoCode, getResources().getString(R.string.rupees) + " " + cartItem.explicitPromo.discount});


                    } else {
                        isCouponApplied = false;
                        asapEnabled = false;
                        if (cartItem.explicitPromo.errors.size() >= 1) {
                            rlOfferStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_not_applied_light_brown));
                            rlOfferImage.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_not_applied_brown));
                            rlNewOfferDetails.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_not_applied_light_brown));
                            rlNewOfferCode.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_not_applied_brown));
                            tvOfferStatus.setTextColor(ContextCompat.getColor(this, R.color.dom_colorBrownDark));
                            tvNewMoreDetails.setVisibility(View.VISIBLE);
                            updateEdvNudge();
                            if (edvCartApplied) {
                                tvNewOfferCode.setText(getString(R.string.promocode_not_applied_edv, cartItem.explicitPromo.promoCode));
                            } else {
                                tvNewOfferCode.setText(getString(R.string.promocode_not_applied, cartItem.explicitPromo.promoCode));
                            }
                            // Only the first error's description is reported, even when several
                            // are returned.
                            AnalyticsEventBuilder.create("Coupon Error").addAttribute("Coupon Code", cartItem.explicitPromo.promoCode).addAttribute("Error", cartItem.explicitPromo.errors.get(0).description).addAttribute("Cart ID", PrefsUtil.getString(this, "pref_cart_id", "")).setPageName("Cart Screen").send();
                            ivNewOffer.setImageDrawable(getResources().getDrawable(R.drawable.close_white));
                            tvNewOfferApplied.setText(getResources().getString(R.string.text_offer_not_applied_two));
                            tvOfferStatus.setTextWithArgs(getString(R.string.offer_val_not_applied), new String[]{cartItem.explicitPromo.promoCode});
                            tvNewOfferDetails.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // With no promo on the cart, the stored deal and offer are cleared so a later
                    // load does not treat them as selected.
                    asapEnabled = true;
                    PrefsUtil.remove(this, "pref_selected_deal_id");
                    PrefsUtil.remove(this, "pref_selected_offer");
                    if (editMode) {
                        cvApplyOffer.setVisibility(View.GONE);
                        cvOfferStatus.setVisibility(View.GONE);
                        cvOfferDetails.setVisibility(View.GONE);
                    } else {
                        cvApplyOffer.setVisibility(View.VISIBLE);
                        updateEdvView();
                        if (MyApplication.getInstance().isEdvEnabled) {
                            updateEdvNudge();
                        }
                        cvOfferStatus.setVisibility(View.GONE);
                        cvOfferDetails.setVisibility(View.GONE);
                    }
                }
            } else {
                cvApplyOffer.setVisibility(View.GONE);
                cvOfferStatus.setVisibility(View.GONE);
                cvOfferDetails.setVisibility(View.GONE);
            }
        } else {
            cvApplyOffer.setVisibility(View.GONE);
            cvOfferStatus.setVisibility(View.GONE);
            cvOfferDetails.setVisibility(View.GONE);
        }

    }


    public void checkEvoucherAndProceed() {
        // The confirm dialog is shown only when the payment URL contains "remegv" and the chosen
        // payment is "EVOUCHER". Its result, with request code 101, goes to onCartUpdated instead
        // of checkout.
        if (PrefsUtil.getString(this, "pref_payment_url", "").contains("remegv") &&
                paymentOptions != null && paymentOptions.paymentId.equalsIgnoreCase("EVOUCHER")) {
            DialogUtil.showConfirmDialog(this, null, getResources().getString(R.string.text_evoucher_error_with_coupon),
                    getResources().getString(R.string.text_change), getResources().getString(R.string.text_dismiss),
                    (dialogIndex, which) -> {
                        onCartUpdated(dialogIndex, which);
                    },
                    101, 0);
        } else {
            proceedToCheckout();
        }
    }

    public void observeApiStatus() {
        storeDataViewModel.getApiStatus().observe(this, this::handleRequestError);
    }

    /**
     * The in-memory selection wins over the stored JSON. Returns "" when neither holds a payment
     * id.
     */
    public String getSelectedPaymentId() {
        if (paymentOptions != null) {
            return paymentOptions.paymentId;
        }
        PaymentOptions options = Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class);
        if (options != null && StringUtils.isNotEmpty(options.paymentId)) {
            return options.paymentId;
        }
        return "";
    }

    public void showTipSection() {
        blinkTipLayout(clTip);
        // The scroll is posted 100 ms later so it runs after the tip layout animation has been
        // started.
        nsvCart.postDelayed(this::scrollToSelectedTip, 100L);

    }

    /**
     * Nothing happens without an address. Contact details are needed, plus either a login or the
     * guest contact popup turned off; otherwise the contact dialog is shown.
     */
    public void proceedDeliveryCheckout() {
        MyApplication.getInstance().entryPage = "Cart Screen";
        if (address != null) {
            if (Util.hasContactDetails(this) && (PrefsUtil.getBoolean(this, "is_login", false) || !PrefStore.getInstance().getBoolean("pref_show_guest_contact_details_popup", true))) {
                submitOrderFromPrefs();
            } else {
                showContactDetailsDialog(true);
            }
        }
    }

    public void proceedToCheckout() {
        // Delivery on train is checked first and overrides "pref_is_delivery". Non-delivery orders
        // go straight to the order-time path.
        if (PrefsUtil.getBoolean(this, "isDeliverOnTrain", false)) {
            if (Util.hasContactDetails(this) && (PrefsUtil.getBoolean(this, "is_login", false) || !PrefStore.getInstance().getBoolean("pref_show_guest_contact_details_popup", true))) {
                submitOrderWithPrefs();
            } else {
                showContactDetailsDialog(true);
            }
        } else {
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                proceedDeliveryCheckout();
            } else {
                proceedToCheckout(getAdvanceOrderTime());
            }
        }
    }


    /**
     * Returns "0" when the cart or its tips block is missing, or when no option is selected.
     */
    public String getTipAmount(boolean isEditable) {
        String amount = "0";
        if (cartItem != null && cartItem.tipsDTO != null) {
            // Options are read when editing or when no tip is stored yet. Otherwise the stored
            // "selected_tip_amount" is returned as is.
            if (isEditable || PrefsUtil.getString(this, "selected_tip_amount", "0").equals("0")) {
                if (tipAmountOptions != null && tipAmountOptions.size() > 0) {
                    // There is no break, so when several options are flagged the last selected one
                    // wins.
                    for (int i = 0; i < tipAmountOptions.size(); i++) {
                        if (tipAmountOptions != null && tipAmountOptions.get(i).isSelected) {
                            if (isEditable) {
                                TipAmountOptions tipAmountOptions1 = tipAmountOptions.get(i);
                                if (!tipAmountOptions1.isEditable) {
                                    amount = tipAmountOptions.get(i).amount;
                                } else {
                                    // An editable ("Others") option yields this label, not an
                                    // amount.
                                    amount = "Others success";
                                }

                            } else {
                                amount = tipAmountOptions.get(i).amount;
                            }
                        }
                    }
                }
            } else {
                amount = PrefsUtil.getString(this, "selected_tip_amount", "0");
            }
        }
        return amount;
    }

    public void updateTipUi(String cartId) {
        if (hasSelectedTip()) {
            tvRemoveTip.setVisibility(View.VISIBLE);
            ivTipHeart.setVisibility(View.GONE);
            laTipHeart.setVisibility(View.VISIBLE);
            // When a tip is selected, the message is pinned to the animated heart with no margin.
            // Otherwise it is pinned to the static icon with a margin of 20.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clTip);
            constraintSet.connect(tvTipMsg.getId(), ConstraintSet.START, laTipHeart.getId(), ConstraintSet.END, 0);
            constraintSet.applyTo(clTip);
            playLottieAnimation(cartId);

        } else {
            tvRemoveTip.setVisibility(View.GONE);
            // Glide cannot load into a destroyed activity, so the icon load is skipped once the
            // screen is finishing.
            if (cartItem != null && cartItem.tipsDTO != null && cartItem.tipsDTO.tipMainLayout != null && !isFinishing()) {
                if (!StringUtils.isEmpty(cartItem.tipsDTO.tipMainLayout.leftIcon)) {
                    ivTipHeart.setVisibility(View.VISIBLE);
                    Glide.with(this).load(Util.getImageUrl(cartItem.tipsDTO.tipMainLayout.leftIcon, this)).into(ivTipHeart);
                } else {
                    ivTipHeart.setVisibility(View.GONE);
                }
            } else {
                ivTipHeart.setVisibility(View.GONE);
            }
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clTip);
            constraintSet.connect(tvTipMsg.getId(), ConstraintSet.START, ivTipHeart.getId(), ConstraintSet.END, 20);
            constraintSet.applyTo(clTip);
            laTipHeart.setVisibility(View.GONE);
            laTipHeart.cancelAnimation();

        }
        // Guests never see the selected-tip state, even when a tip is stored.
        if (PrefsUtil.getBoolean(MyApplication.getInstance(), "is_login", false))
            setTipVisibility(hasSelectedTip());
        else {
            setTipVisibility(false);
        }
    }

    /**
     * Runs only when findTempIndex gives an index above 0. Empty or "0" input just restores the
     * previous selection.
     */
    public void validateCustomTip(float minTip, float maxTip, TipErrorMessage tip) {
        int index = findTempIndex();
        if (index > 0) {
            Util.hideKeyboard(this);
            if (tipAmount.equals("0") || tipAmount.equals("")) {
                refreshTipSelection();
            } else {
                // tipAmount is expected to hold a whole number here, e.g. "50".
                long tipValue = Long.parseLong(tipAmount);
                // Both bounds are inclusive. With min 10 and max 100, "10" and "100" are saved and
                // "9" shows the min error.
                if (tipValue < minTip) {
                    refreshTipSelection();
                    showTipRangeError(tip.minErrorMsg, tipValue);
                } else if (tipValue > maxTip) {
                    refreshTipSelection();
                    showTipRangeError(tip.maxErrorMsg, tipValue);
                } else {
                    // Setting "pref_cart_change" before the reload marks the cart as changed so
                    // the reload picks up the new tip.
                    PrefsUtil.putString(this, "selected_tip_amount", tipAmount);
                    isTipEdited = false;
                    PrefsUtil.putBoolean(this, "pref_cart_change", true);
                    refreshCart();
                    trackTipClick(index, "Others success", false);
                }
            }
            // The typed amount is cleared after every attempt, whether it was accepted or
            // rejected.
            tipAmount = "0";
        }
    }

    @Override
    public void clearTip() {
        setTipVisibility(false);
        tvRemoveTip.setVisibility(View.GONE);
    }

    /**
     * Does nothing when there are no saved addresses or no stored "address_id". Otherwise exactly
     * the matching addresses, compared ignoring case, end up selected.
     */
    public void markSelectedAddress() {
        if (MyApplication.getInstance().savedAddresses != null && MyApplication.getInstance().savedAddresses.size() > 0
                && !StringUtils.isEmpty(PrefsUtil.getString(this, "address_id", ""))) {
            for (int i = 0; i < MyApplication.getInstance().savedAddresses.size(); i++) {
                if (MyApplication.getInstance().savedAddresses.get(i).address_id.equalsIgnoreCase(PrefsUtil.getString(this, "address_id", ""))) {
                    MyApplication.getInstance().savedAddresses.get(i).isSelected = true;
                } else {
                    MyApplication.getInstance().savedAddresses.get(i).isSelected = false;
                }
            }
        }
    }

    @Override
    public void addCrossSellItem(ServerCartItem.Product item, int position) {
        ArrayList<ServerCartItem.Product> itemList = new ArrayList<>();
        itemList.add(item);
        // The cart is reloaded before any analytics. A failure below, such as a non-numeric
        // quantity or price, is only logged and does not undo the add.
        reloadCartItems(3, itemList, false, false);
        try {
            AnalyticsUtil.trackGaEvent(this, "cartScreen", "Cart Screen", "Frequently Bought Together", "Add To Cart", "Cart Screen", item.product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
            JFlEvents.getInstance().newEvent().category("Cart Screen").action("Frequently Bought Together").label("Add To Cart").itemName(item.product.name).screenName("Cart Screen").sendEvent("cartScreen");
            AnalyticsUtil.trackEcommerceEvent(this, "addToCart", "add_to_cart", "Ecommerce", "add", "Add To Cart", item.product.id,
                    item.product.name, item.productType, "" + position, "Contoso", null, "" + item.pricePerQty, "Cart Upsell", "1", "Cart Screen", "Frequently Brought Together", MyApplication.getInstance().entryPage);
            TikTokEvents.TikTokEventSender.trackAddToCart(item, "Cart Screen", "Cross Sell");
            JFlEvents.getInstance().newEvent().cartId(PrefsUtil.getString(this, "pref_cart_id", "")).quantity("1").price("" + item.pricePerQty).productId(item.product.id).addSource("Cross Sell").productName(item.product.name).variant("").productPosition("" + position).isEdv(Boolean.FALSE).isCustomized(Boolean.FALSE).screenName("Cart Screen").sectionName("Cart Cross Sell").sendEvent("Add To Cart");
            // The reported value is price times quantity. For example, "120.5" and "2" give
            // "241.0".
            AnalyticsUtil.trackFacebookEvent(this, "fb_mobile_content_view", item.product.id, String.valueOf(Float.parseFloat(item.totalPriceAfterDiscount) * Integer.parseInt(item.quantity)));
            AnalyticsUtil.trackItemEvent(this, "add_to_cart", item.product.foodType, item.product.id, item.productType, Integer.parseInt(item.quantity), String.valueOf(Float.parseFloat(item.totalPriceAfterDiscount) * Integer.parseInt(item.quantity)));
            WalletDataModelV3.MoengageLoyaltyDetails loyaltyDetails = Util.getLoyaltyDetails(this);
            AnalyticsEventBuilder.create("Add To Cart").addUserAttributes().addAttribute("Item ID", item.itemId).addAttribute("Product Name", item.product.name).addAttribute("MRP", Float.parseFloat(item.totalPriceAfterDiscount)).addAttribute("Source", "App").addAttribute("Quantity", 1).addAttribute("EDV Offer", Boolean.FALSE).addAttribute("Product Image URL", Util.getImageUrl(item.product.imageUrl, this)).addAttribute("Product Category", item.productType).addAttribute("Entry Page", MyApplication.getInstance().entryPage).addAttribute("Cashback Points Balance", loyaltyDetails.cashBackPoints).addAttribute("POTP Points Balance", loyaltyDetails.points).addAttribute("POTP Slice Balance", loyaltyDetails.freeSlices).addAttribute("POTP Free Pizzas Balance", loyaltyDetails.freeItems).setPageName("Cart Screen").send();
            Util.logProductEvent(this, "add_to_cart", Util.buildProductEventData(item, ""));
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    @Override
    public void addCustomizedItem(ServerCartItem.Product item, String crustItemCode) {
        // The loader is turned off before the item is rebuilt and sent.
        setLoading(false);
        try {
            if (!item.groupable) {
                advanceOrderLabel = item.itemId;
                customerId = item.size.customAttribField;
                addressId = item.pricePerQty;
            }
            ArrayList<ServerCartItem.Product> itemList = new ArrayList<>();
            // The chosen crust code replaces the item's crust id before it is sent with reload
            // code 3.
            item.crust.id = crustItemCode;
            itemList.add(item);
            reloadCartItems(3, itemList, false, false);
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    @Override
    public void setAdvanceOrder(boolean enabled) {
        isAdvanceOrder2 = enabled;
        // The wallet icon is refreshed each time the advance-order flag changes.
        updatePaymentWalletIcon();
    }

    public void resetDateTimeSelection() {
        // Acts only when no advance order is set.
        if (!isAdvanceOrder) {
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
            } else {
                // For non-delivery orders, "order_type" must hold a DeliveryType name, since
                // valueOf throws on "" or an unknown name. Types other than the three below leave
                // the text unchanged.
                DeliveryType orderType = DeliveryType.valueOf(PrefsUtil.getString(this, "order_type", ""));
                switch (orderType) {
                    case P:
                        tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                        break;

                    case DINEIN:
                        tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                        break;

                    case CURBSIDE:
                        tvSelectedDateTime.setText(getString(R.string.text_change_curbside_date_time));
                        break;
                }
            }
            ivAdvanceHeader.setRotation(0);
            isAdvanceOrder = false;
            isAdvanceExpanded = false;
            llDateTime.setVisibility(View.GONE);
            // ASAP is shown as selected and the advance slot as cleared. The cash-only notice and
            // the chosen time are reset with them.
            ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
            ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
            isAdvanceExpanded = false;
            tvOnlyCash.setVisibility(View.GONE);
            selectedTime = "";
        }
    }

    public void trackTipRemoval(String tipLabel, String tipIndex) {
        JFlEvents.getInstance().newEvent().clickType("remove click").sectionName("delivery tip").widgetName(tipIndex).ctaText("remove").ctaValue(tipLabel).screenName("Cart Screen").entryPage(MyApplication.getInstance().entryPage).metricType("time").sendEvent("Tip Click");
    }

    public void showTipError(boolean show, String tipLable) {
        if (show) {
            tvTipError.setVisibility(View.VISIBLE);
            tvTipError.setText(tipLable);
        } else {
            tvTipError.setVisibility(View.GONE);
        }
    }

    public void trackTipClick(int position, String tipLabel, boolean isEditable) {
        // ctaValue is "other" for the "Others" label, the stored tip amount for any other label,
        // and "" when the label is empty.
        String tip = StringUtils.isNotEmpty(tipLabel) ? (tipLabel.equalsIgnoreCase("Others") ? "other" : PrefsUtil.getString(this, "selected_tip_amount", "0")) : "";
        // Position is sent 1-based, so index 0 is reported as "1".
        JFlEvents.getInstance().newEvent().clickType("tip click").sectionName("delivery tip").widgetName("delivery tip2").position(String.valueOf((position + 1))).ctaText(tipLabel).ctaValue(tip).screenName("Cart Screen").entryPage(MyApplication.getInstance().entryPage).metricType("time")
                .editableFlag(isEditable ? 1 : 0).sendEvent("Tip Click");
    }

    void openCartDialog() {
        // A failure to open the screen is only logged, and the cart stays where it is.
        try {
            Util.openScreen(this, "Cart Screen", null, false, false);
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }
    private boolean zeroContactTracked = false;
    @Override
    public void gpsStatus(boolean enabled) {
        gpsEnabled = enabled;
    }
    private PaymentOptionBottomSheet paymentOptionBottomSheet;
    @Override
    public void onEmptyEvent() {

    }
    public void updateAdvanceTimeVisibility() {
        // DeliveryType.valueOf throws IllegalArgumentException on an empty or unknown name, so
        // order_type must be non-empty before it is parsed. Curbside slots load only when not
        // delivering. Delivery submits the cart, and every other case loads the second slot list.
        if (StringUtils.isEmpty(PrefsUtil.getString(this, "irctc_store_id", "")))
            if (!StringUtils.isEmpty(PrefsUtil.getString(this, "order_type", "")) && DeliveryType.valueOf(PrefsUtil.getString(this, "order_type", "")) == DeliveryType.CURBSIDE &&  !PrefsUtil.getBoolean(this, "pref_is_delivery", false))//Curbside
                loadAdvanceTimeSlots();
            else if (PrefsUtil.getBoolean(this, "pref_is_delivery", false))
                submitCart();
            else
                loadStoreAdvanceTimeSlots();
        else
            cvAdvanceTime.setVisibility(View.GONE);
    }

    /**
     * Type 4 is a plain fetch of the cart with no body. Other types send a body chosen in this
     * order: the given products, then the selected deal, then the generic cart request. Without a
     * connection, nothing is sent and a retry dialog is shown instead.
     */
    public void loadCartItems(final int type, final ArrayList<ServerCartItem.Product> products, final boolean isDeal, final boolean isPayment, boolean showProgress) {
        try {
            if (Util.isInternetAvailable(CartActivity.this)) {
                String requestUrl = "";
                JsonObject jsonObject = null;
                // The dialog is always created, so the response handler can receive it. It is only
                // shown when showProgress is set.
                LoadingDialog loadingDialog = new LoadingDialog(CartActivity.this);
                if (showProgress) {
                    loadingDialog.show();
                }
                if (type != 4) {
                    if (products != null) {
                        // "xxx" is the cart id placeholder in the URL. A missing id leaves an
                        // empty segment.
                        requestUrl = Constants.cartItemsUrl.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""));
                        jsonObject = buildOrderJson(products);
                    } else if (isDeal) {
                        // "yyy" is the deal id placeholder, filled after the cart id.
                        requestUrl = Constants.cartPromoUrl.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""))
                                .replace("yyy", PrefsUtil.getString(this, "pref_selected_deal_id", ""));
                        JsonObject dateObject = new JsonObject();
                        dateObject.addProperty("orderDateTimeInSec", getAdvanceOrderTime());
                        dateObject.addProperty("loyaltyCardCode", PrefsUtil.getString(CartActivity.this, "pref_loyality_card_code", ""));
                        jsonObject = dateObject;
                    } else {
                        requestUrl = Constants.cartItemsUrl.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""));
                        jsonObject = Util.getCartRequestJson(CartActivity.this, getAdvanceOrderTime());
                        Util.addCommonRequestParams(CartActivity.this, jsonObject);
                    }
                } else {
                    requestUrl = Constants.aggCartUrl.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""));
                }

                Map<String, String> queryParams = new HashMap<>();
                // isWalletUsed is "false" when payment is locked, when logged out, or when
                // delivering on a train. Otherwise it follows the checkbox preference, which
                // defaults to true when never set.
                if (isPaymentLocked) {
                    queryParams.put("isWalletUsed", "false");
                } else {
                    if (PrefsUtil.getBoolean(this, "is_login", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false))
                        queryParams.put("isWalletUsed", PrefsUtil.getBoolean(this, "is_cart_wallet_applied", true) + "");
                    else
                        queryParams.put("isWalletUsed", "false");
                }


                addQueryParams(queryParams);

                // Type 4 builds no body, so body params are only added when one exists.
                if (jsonObject != null)
                    addBodyParams(jsonObject);
                cartViewModel.updateCart(queryParams, jsonObject, type, requestUrl).observe(this, serverCartItem -> {
                    handleCartResponse(loadingDialog, type, isPayment, serverCartItem);

                });
            } else {
                DialogUtil.showRetryDialog(R.string.no_internet, R.string.text_retry, view -> {
                    retryUpdateCart(type, products, isDeal, showProgress, view);
                }, CartActivity.this);
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Both the building number and the street name must be non-empty. A null address is invalid.
     */
    public boolean hasValidAddress() {
        return address != null && !StringUtils.isEmpty(address.building_number) && !StringUtils.isEmpty(address.street_name);
    }

    public void trackLoyaltyImpression() {
        try {
            AnalyticsEventBuilder.newEvent("points_earn_impression").setCategory("Ecommerce").setAction("loyalty impression").setLabel(tvLoyaltyRewardInfo.getText().toString()).setScreenName("Cart Screen").send();
            JFlEvents.getInstance().generalEvents().setCategory("Ecommerce").setEntryPage(MyApplication.getInstance().entryPage).setAction("loyalty impression").setLabel(tvLoyaltyRewardInfo.getText().toString()).setScreenName("Cart Screen").trackEvent("points_earn_impression");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Quantity 1 or less is not decremented. It goes to onTipSelected(index) and returns before
     * any request or tracking. Example: "3" becomes "2", and only this product is sent with type
     * 3; "1" gives 0 and takes the early return.
     */
    public void decreaseItemQuantity(int index, ServerCartItem.Product product) {
        try {
            updateUpsellState(false);
            ArrayList<ServerCartItem.Product> itemList = new ArrayList<>();
            // The new quantity is read from products.get(index), but the decrement is written to
            // the passed product. A non-numeric quantity throws NumberFormatException, which the
            // outer catch logs.
            int qty = Integer.parseInt(products.get(index).quantity) - 1;
            if (qty <= 0) {
                onTipSelected(index);
                return;
            } else {
                product.quantity = (String.valueOf(Integer.parseInt(product.quantity) - 1));
                itemList.add(product);
            }
            reloadCartItems(3, itemList, false, false);
            try {
                String productCategory;
                if (product.product.foodType != null && product.product.foodType.equals("NON_VEG")) {
                    productCategory = "Non Veg Pizza";
                } else {
                    productCategory = "Veg Pizza";
                }
                String topping = getToppingNames(products.get(index));

                // Size and crust names are only reported when both are set. Otherwise those fields
                // are null.
                if (product.size != null && product.crust != null) {
                    AnalyticsUtil.trackEcommerceEvent(
                            CartActivity.this,
                            "removeFromCart",
                            "remove_from_cart",
                            "Ecommerce",
                            "remove",
                            "Remove From Cart",
                            product.product.id,
                            product.product.name,
                            productCategory,
                            index + "",
                            "Dominos",
                            product.size.name,
                            product.pricePerQty + "",
                            "Cart",
                            "1",
                            product.crust.name,
                            null, null, "Cart Screen",
                            MyApplication.getInstance().entryPage, false, false
                    );
                    JFlEvents.getInstance().generalEvents()
                            .setCartId(PrefsUtil.getString(CartActivity.this, "pref_cart_id", ""))
                            .setQuantity("1")
                            .setPrice(product.pricePerQty + "")
                            .setToppings(topping)
                            .setEdvOffer(false)
                            .setCustomized(false)
                            .setScreenName("Cart Screen")
                            .setProductId(product.product.id)
                            .setSize(product.size.name)
                            .setProductName(product.product.name)
                            .setSection("Cart")
                            .trackEvent("Remove Item From Cart");
                } else {
                    AnalyticsUtil.trackEcommerceEvent(
                            CartActivity.this,
                            "removeFromCart",
                            "remove_from_cart",
                            "Ecommerce",
                            "remove",
                            "Remove From Cart",
                            product.product.id,
                            product.product.name,
                            productCategory,
                            index + "",
                            "Dominos",
                            null,
                            product.pricePerQty + "",
                            "Cart",
                            "1",
                            null, null, null, "Cart Screen",
                            MyApplication.getInstance().entryPage, false, false
                    );
                    JFlEvents.getInstance().generalEvents()
                            .setCartId(PrefsUtil.getString(CartActivity.this, "pref_cart_id", ""))
                            .setQuantity("1")
                            .setPrice(product.pricePerQty + "")
                            .setToppings(topping)
                            .setEdvOffer(false)
                            .setCustomized(false)
                            .setScreenName("Cart Screen")
                            .setProductId(product.product.id)
                            .setProductName(product.product.name)
                            .setSection("Cart")
                            .trackEvent("Remove Item From Cart");

                }


                // Each removal is reported as one unit at the per-quantity price.
                AnalyticsUtil.trackCartAction(CartActivity.this, "remove_from_cart",
                        product.product.foodType,
                        product.product.id,
                        product.productType,
                        1,
                        product.pricePerQty + "");
                try {
                    AnalyticsEventBuilder.newEvent("Remove From Cart").asPropertyEvent()
                            .addProperty("Item ID", couponCode2)
                            .addProperty("Product Name", products.get(index).product.name)
                            .addProperty("MRP", products.get(index).totalPriceAfterDiscount)
                            .addProperty("Source", "App")
                            .addProperty("Quantity", Integer.parseInt(products.get(index).quantity)).addProperty("EDV Offer", false)
                            .addProperty("Size", products.get(index).selectedSizeId).addProperty("Crust", products.get(index).selectedCrustId)
                            .addProperty("Veg Topping ID", Util.getVegToppingIds(products.get(index))).addProperty("Non Veg Topping ID", Util.getNonVegToppingIds(products.get(index)))
                            .addProperty("Veg Topping", Util.getVegToppings(products.get(index))).addProperty("Non Veg Topping", Util.getNonVegToppings(products.get(index))).addProperty("Product Image URL", Util.getImageUrl(products.get(index).product.imageUrl, CartActivity.this))
                            .addProperty("Entry Page", MyApplication.getInstance().entryPage)
                            .setPageName("Cart Screen").send();
                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }

            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * The animation is cleared when it ends, so the view is left without the shake.
     */
    public void shakeView(Context context, View view) {
        Animation animShake;
        animShake = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
        animShake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animShake);
    }



    /**
     * Any failure reloads the cart from its current state.
     */
    @Override
    public void onFailure() {
        refreshCart();
    }

    /**
     * Nothing happens when offline. cartItem must already be loaded, since its displayNetPrice
     * goes into the body.
     */
    public void validateOrder(String url, JsonObject orderObj, boolean isDeal, UserDetail userDetail) {
        try {
            if (Util.isInternetAvailable(CartActivity.this)) {
                JsonObject requestBody = new JsonObject();
                requestBody.addProperty("cartId", PrefsUtil.getString(CartActivity.this, "pref_cart_id", ""));
                requestBody.addProperty("price", cartItem.displayNetPrice);
                // Delivery and train orders are both sent as "D". For other orders the saved order
                // type decides. CURBSIDE goes out as "CURB", dine-in also sets dineInOrder, and
                // unlisted types send no deliveryType. An empty order_type throws here, before the
                // progress dialog is shown.
                if (!PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false) && !PrefsUtil.getBoolean(CartActivity.this, "isDeliverOnTrain", false)) {
                    switch (DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""))) {
                        case DINEIN:
                            requestBody.addProperty("dineInOrder", true);
                            requestBody.addProperty("deliveryType", "DINEIN");
                            break;
                        case P:
                            requestBody.addProperty("deliveryType", "P");
                            break;
                        case CURBSIDE:
                            requestBody.addProperty("deliveryType", "CURB");
                            break;
                        default:
                            break;
                    }
                } else
                    requestBody.addProperty("deliveryType", "D");
                requestBody.addProperty("advancedTime", getAdvanceOrderTime());
                Util.addCommonRequestParams(CartActivity.this, requestBody);
                Map<String, String> queryParams = new HashMap<>();
                // The dialog is shown right before the request. handlePaymentResponse receives the
                // result.
                DialogUtil.showProgressDialog(CartActivity.this, false);
                cartViewModel.validateCart(queryParams, requestBody).observe(this, jsonObject -> {
                    handlePaymentResponse(url, orderObj, userDetail, isDeal, jsonObject);
                });
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These flags are reset for every result, including cancelled ones, before the result code
        // is checked.
        isAddressSelected = true;
        dirty = false;
        if (resultCode == Activity.RESULT_OK) {

            // 101 applies the returned payment option, or reloads when none came back. 102 reloads
            // and leaves edit mode. 123 refreshes the order type UI and refetches with type 4. 122
            // applies an option only when data is present. 135 shows an error only when the inner
            // request code is 22.
            if (requestCode == 101) {
                if (data != null && data.getSerializableExtra("selected_payment_option") != null) {
                    applyPaymentOptionAndShowAddressPayment((PaymentOptions) data.getSerializableExtra("selected_payment_option"), false);
                } else
                    reloadCartItems(1, null, false, false);
            } else if (requestCode == 102) {
                reloadCartItems(1, null, false, false);
                editMode = false;
                updateEditModeUi();

            }
            else if (requestCode == 123) {
                updateOrderTypeUi();
                reloadCartItems(4, null, false, false);
            }else if (requestCode == 122) {
                if (data != null) {
                    applyPaymentOptionAndShowAddressPayment((PaymentOptions) data.getSerializableExtra("selected_payment_option"), false);
                }
            }else if (requestCode == 135) {
                    if (data != null) {
                        int getrequest_code = data.getIntExtra("request_code",-1);
                        if (getrequest_code == 22) {
                            Util.showErrorResponse(this, data.hasExtra("errorMessageModel") ? (ErrorResponseModel) data.getSerializableExtra("errorMessageModel") : null);
                        }
                    }
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    /**
     * The label is the floored cart price as a float string. For example, price "249.75" gives the
     * label "249.0".
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        try{
            float cartValue = Float.parseFloat(cartItem.price);
            float finalValue = (float) Math.floor(cartValue);
            lottieAnimation.setVisibility(View.GONE);
            String offerType;
            String offerName;
            // A top banner sub type of "loyalty", in any case, selects the rewards labels. Any
            // other sub type selects the festival labels. A missing or empty banner list throws,
            // and the catch logs it.
            if("loyalty".equalsIgnoreCase(bannerData.getTopbanner().get(0).getSubType())){
                offerType = "cheesy rewards";
                offerName = "Cheesy Rewards Confetti";
            }else{
                offerType = "Festival Offer";
                offerName = "Diwali Dhamaka Confetti";
            }
            AnalyticsEventBuilder.newEvent("FestivalOffer").setCategory(offerType).setAction(offerName).setLabel(finalValue+ "").setScreenName("Cart Screen").send();
            JFlEvents.getInstance().generalEvents().setCategory(offerType).setAction(offerName).setLabel(finalValue+ "").setScreenName("Cart Screen").trackEvent("FestivalOffer");
        }catch(Exception e){
            DominosLog.log(TAG, e.getMessage());
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * While the advance-time panel is open, back closes it and resets the date and time selection
     * instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if(mAdvanceRootView.getVisibility() == View.VISIBLE){
                ViewAnimationUtils.hideWithAnimation(mAdvanceContainerView, mAdvanceRootView, new ViewAnimationUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        resetDateTimeSelection();
                    }
                });
        }else{
            closeCart(true);
        }
    }

    /**
     * This is the wallet checkbox. The stored flag feeds isWalletUsed in loadCartItems. Each
     * toggle also clears the coupon flag and resets the tip.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isCouponApplied = false;
        PrefsUtil.putBoolean(CartActivity.this, "is_cart_wallet_applied", isChecked);
        String dpCheckbox = isChecked ? "Checked" : "Unchecked";
        try {
            String paymentMode = getWalletSummary();
                    AnalyticsUtil.trackClickEvent(
                            this,
                            "dominosPointCheckboxClicked",
                            "Payment Mode Screen",
                            "Dominos Point - " + dpCheckbox,
                            null,
                            "Cart Screen",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            paymentMode,
                            null,
                            null);
            JFlEvents.getInstance().generalEvents()
                    .setCategory("Payment Mode Screen")
                    .setAction("Dominos Point - " + dpCheckbox)
                    .setScreenName("Cart Screen")
                    .setPaymentMode(paymentMode)
            .trackEvent("dominosPointCheckboxClicked");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }

        resetTip("");
        // The message is only hidden on uncheck. Checking leaves its visibility unchanged.
        if(!isChecked){
            tvWalletUncheckMessage.setVisibility(View.GONE);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // This must follow setContentView, because the bindings look up views in the inflated
        // layout.
        ButterKnife.bind(this);
        // Pending cart update and reset flags are cleared whenever this screen is created, and the
        // veg-only filter is switched off.
        MyApplication.getInstance().pendingCartUpdate = false;
        MyApplication.getInstance().pendingCartReset = false;
        PrefsUtil.putBoolean(this, "pref_veg_only", false);
        // The view models are created before subscribeObservers() and init() run.
        bannerViewModel = ViewModelProviders.of(this).get(BannerWidgetViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        storeDataViewModel = ViewModelProviders.of(this).get(StoreDataViewModel.class);
        subscribeObservers();
        init();

    }

    @Override
    protected void onDestroy() {
        eventBus.register(CartActivity.this);
        super.onDestroy();
    }

    /**
     * This runs on the main thread because it clears an animation on a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfferEventBusEvent(OfferPointerEventBus offerPointerEventBus) {

        if (offerPointerEventBus != null) {
            if (offerPointerEventBus.cancelAnimation) {
                animPointer.setAnimation(null);
            }
        }
    }
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * dismissRunnable runs after 3 seconds unless a location result arrives first and cancels it.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        handler2 = new Handler();
        handler2.postDelayed(dismissRunnable, 3000L);
    }

    @Override
    public void onProviderDisabled(int requestCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        startScreenLoadTrace();
        // The flags are cleared so both impressions are tracked again on every resume.
        zeroContactTracked = false;
        deliveryInstructionsTracked = false;
        trackZeroContactImpression();
        trackDeliveryInstructionsImpression();
        // The reload happens once after returning from the advance order flow, and the flag is
        // then cleared.
        if (advanceOrderOpen) {
            refreshCart();
            advanceOrderOpen = false;
        }
        ArrayList<CartItemModel> itemList = CartORM.getCartItems(this);
        // Until EDV mix-and-match has been used once, the sheet is shown instead, and the screen
        // view is not tracked on that resume.
        if(Util.hasEdvItems(itemList) && !PrefsUtil.getBoolean(this, "edv_mix_match_first_time_used", false)){
             showEdvMixMatchSheet(itemList);
        }else {
            Util.trackScreenView("Cart Screen", true, false);
            JFlEvents.getInstance().screenViewEvents().setScreenView(true).trackEvent("Cart Screen").send();
        }

        selectMatchingSavedAddress();
        noOpPlaceholder();
        // Device location is only requested for orders that are neither delivery nor delivery on a
        // train. fetchLocation runs in every case.
        if (!PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false) && !PrefsUtil.getBoolean(CartActivity.this, "isDeliverOnTrain", false))
            requestLocation();
        LocationUtil.fetchLocation(this, this);
        JFlEvents.getInstance().loadTimeEvents()
                .forCart().markLoaded().dispatch();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Upsell auto-scroll is stopped when the screen is no longer visible. The adapter is cast
        // to CartUpsellItemListAdapter, and a different adapter type throws, which the catch logs.
        updateUpsellState(true);
        try {

            if (rvUpsellItems != null) {
                CartUpsellItemListAdapter cartUpsellItemListAdapter = (CartUpsellItemListAdapter) rvUpsellItems.getAdapter();
                if (cartUpsellItemListAdapter != null) {
                    cartUpsellItemListAdapter.stopAutoScroll();

                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    @Override
    public void onLastLocationUpdate(Location location) {
        // A null location keeps the previous coordinates, which are 0.0 before any fix.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onLocationCallBackResult(LocationResult locationResult, int requestCode) {
        // A result that arrives in time removes the pending dismiss, so it never runs.
        if (handler2 != null && dismissRunnable != null) {
            handler2.removeCallbacks(dismissRunnable);
            handler2 = null;
        }
        // A null result or last location keeps the previous coordinates.
        if (locationResult != null && locationResult.getLastLocation() != null) {
            latitude = locationResult.getLastLocation().getLatitude();
            longitude = locationResult.getLastLocation().getLongitude();
        }
    }

    @Override
    public void onLocationError() {
    }

    @Override
    public void onLocationUpdateViaIp(IpLocationModel.LocationModel model) {
    }

    private int advanceSlotCount = 0;

    // Handles the clicks of the cart screen's views; any failure is only logged.
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.advance_root_layout, R.id.cb_cheesy_rewards, R.id.cv_apply_offer, R.id.cv_explore_menu, R.id.explore_menu_tv, R.id.tv_explore_menu_btn, R.id.iv_back, R.id.ll_know_more, R.id.new_iv_offer_delete, R.id.new_layout_offer_strip_new, R.id.new_tv_know_details, R.id.rl_advance_time, R.id.rl_asap, R.id.rl_date, R.id.rl_new_payment, R.id.tv_change_new_payment, R.id.tv_new_select_payment_mode, R.id.rl_time, R.id.set_location_add_address_btn, R.id.tv_add, R.id.tv_cancel_timer_order, R.id.tv_change_new_address, R.id.tv_change_new_pickup, R.id.tv_edit, R.id.tv_know_more, R.id.tv_new_add_address_view, R.id.tv_new_add_contact_details, R.id.tv_new_place_order, R.id.tv_reward_know_more}
)
    public void onViewClicked(View view) {
        // Any exception thrown from a click is only logged here, so a failure partway through a
        // case skips that case's remaining steps. The inner try blocks keep analytics failures
        // from cutting a case short.
        try {
            // Runs before the switch, so every click handled here hides the banner first.
            toggleBannerVisibility(false);
            switch (view.getId()) {
                // Adding an address opens address selection without sending analytics.
                case R.id.tv_new_add_address_view:
                    openAddressSheet();
                    break;
                case R.id.tv_change_new_address:
                    // The cart details are refreshed before the change click is reported.
                    refreshCartDetails();
                    try {
                        AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Address Chage Click", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("change click on cart").setAction("clicked").setScreenName("Cart Screen").sendEvent("change click");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    break;
                case R.id.tv_change_new_pickup:
                    openPickUpLocation();
                    break;

                case R.id.tv_new_add_contact_details:
                    // false is passed when the dialog is opened from the add contact details link.
                    showContactDetailsDialog(false);
                    try {
                        AnalyticsUtil.trackEvent(this, "Cartscreen", "Cart Screen", "Click", "Add contact details", "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Click").setLabel("Add contact details").setScreenName("Cart Screen").sendEvent("Cartscreen");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    break;
                case R.id.set_location_add_address_btn:
                    AnalyticsUtil.trackEvent(this, "set_location_and_Add_Address", "add address screen", "clicked", "button click", "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("add address screen").setAction("clicked").setLabel("button click").setScreenName("Cart Screen").sendEvent("set_location_and_Add_Address");
                    // The permission check follows the two analytics events.
                    checkLocationPermission();
                    break;

                // Date and time rows only report analytics from this handler.
                case R.id.rl_date:
                    AnalyticsUtil.trackAdvanceOrderEvent(this, "advanceOrder", "Advance Order", "Set Date", null, "Cart Screen", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Advance Order").setAction("Set Date").setScreenName("Cart Screen").sendEvent("advanceOrder");

                    break;
                case R.id.rl_time:
                    AnalyticsUtil.trackAdvanceOrderEvent(this, "advanceOrder", "Advance Order", "Set Time", null, "Cart Screen", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Advance Order").setAction("Set Time").setScreenName("Cart Screen").sendEvent("advanceOrder");

                    break;
                case R.id.tv_cancel_timer_order:
                    toggleBannerVisibility(false);
                    break;
                case R.id.iv_back:
                    // false is passed when navigating back from the back arrow.
                    closeCart(false);
                    break;

                case R.id.new_iv_offer_delete:
                    AnalyticsUtil.trackCouponEvent(this, "coupon", "Coupon", "Cancel", PrefsUtil.getString(this, "pref_selected_deal_id", ""), "Cart Screen", null, "" + isCouponApplied, null, null, null, null, null, MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Coupon").setAction("Cancel").setLabel(PrefsUtil.getString(this, "pref_selected_deal_id", "")).setCouponStatus("" + isCouponApplied).setScreenName("Cart Screen").sendEvent("coupon");
                    try {
                        // Kept in its own try so that a failure reading the promo code or sending
                        // this event still lets the cart reload below remove the coupon.
                        AnalyticsEventBuilder.newEvent("Coupon Removed").addProperty("Coupon Code", cartItem.explicitPromo.promoCode).addProperty("Cart ID", PrefsUtil.getString(CartActivity.this, "pref_cart_id", "")).setScreen("Cart Screen").track();
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    // The coupon is removed by reloading the cart with these arguments. This
                    // differs from the ASAP reload, which passes 1.
                    reloadCartItems(2, null, true, false);
                    break;

                case R.id.new_layout_offer_strip_new:
                    // Turns off auto apply before the user opens offers by hand.
                    MyApplication.getInstance().autoApplyOffer = false;
                    try {
                        AnalyticsEventBuilder.newEvent("couponOverlay").setCategory("Coupon Overlay").setAction("Clicked").setScreenName("Cart Screen").setLabel(tvApplyOfferStripNew.getText().toString()).send();
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Coupon Overlay").setAction("Clicked").setScreenName("Cart Screen").setLabel(tvApplyOfferStripNew.getText().toString()).sendEvent("couponOverlay");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    // Set so the offers screen sees the cart as the screen it came from.
                    MyApplication.getInstance().previousScreenName = "Cart Screen";
                    openOffers("apply_offer_payment_bottomsheet");
                    break;

                case R.id.new_tv_know_details:
                    if (cartItem != null) {
                        // The promo is applied only when the cart has a non-empty promo code; the
                        // analytics below run either way.
                        if (StringUtils.isEmpty(cartItem.explicitPromo.promoCode) == false)
                            applyPromo(cartItem.explicitPromo.promoCode);
                    }
                    AnalyticsUtil.trackCouponEvent(this, "coupon", "Coupon", "More Details", PrefsUtil.getString(this, "pref_selected_deal_id", ""), "Cart Screen", null, "" + isCouponApplied, null, null, null, null, null, MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Coupon").setAction("More Details").setLabel(PrefsUtil.getString(this, "pref_selected_deal_id", "")).setCouponStatus("" + isCouponApplied).setScreenName("Cart Screen").sendEvent("coupon");
                    break;

                case R.id.tv_know_more:
                    if (cartItem != null) {
                        if (StringUtils.isEmpty(cartItem.explicitPromo.promoCode) == false)
                            applyPromo(cartItem.explicitPromo.promoCode);
                    }
                    AnalyticsUtil.trackCouponEvent(this, "coupon", "Coupon", "Know More", PrefsUtil.getString(this, "pref_selected_deal_id", ""), "Cart Screen", null, "" + isCouponApplied, null, null, null, null, null, MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Coupon").setAction("Know More").setLabel(PrefsUtil.getString(this, "pref_selected_deal_id", "")).setCouponStatus("" + isCouponApplied).setScreenName("Cart Screen").sendEvent("coupon");
                    break;

                case R.id.cv_apply_offer:
                    // Same as the offer strip: auto apply is turned off and the cart is recorded
                    // as the previous screen before offers open.
                    MyApplication.getInstance().autoApplyOffer = false;
                    CartEvents.getInstance();
                    MyApplication.getInstance().previousScreenName = "Cart Screen";
                    openOffers("apply_offer_cart_widget");
                    break;

                case R.id.tv_explore_menu_btn:
                case R.id.explore_menu_tv:
                case R.id.cv_explore_menu:

                    try {
                        // The events read previousScreenName before it is overwritten below, so
                        // they record the screen that led here.
                        AnalyticsUtil.trackEvent(this, "exploreMenu", "Explore Menu Category", "Frequently Brought Together", "Cart Screen", "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Explore Menu Category").setAction("Frequently Brought Together").setLabel("Cart Screen").setScreenName("Cart Screen").sendEvent("exploreMenu");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    MyApplication.getInstance().previousScreenName = "Cart Screen";
                    // Either opens the menu directly or opens home with NAV_TO_MENU. CLEAR_TOP
                    // drops activities above an existing instance of the target, and the cart then
                    // finishes itself.
                    if (UtilKt.Companion.isNextGenMenuEnabled()) {
                        Intent iUpdateMenu = new Intent(CartActivity.this, NextGenMenuActivity.class);
                        iUpdateMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iUpdateMenu);
                    } else {
                        Intent iUpdateMenu = NextGenHomeActivity.Companion.newIntent(this);
                        iUpdateMenu.putExtra("NAV_TO_MENU", true);
                        iUpdateMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iUpdateMenu);
                    }
                    finish();
                    break;
                case R.id.ll_know_more:
                    // Only the first link's action decides between the contactless popup and
                    // generic CTA handling. A null or empty link list does nothing, but the
                    // analytics below still fire.
                    if (contactLessDeliveryResponse != null) {
                        ArrayList<Link> links = contactLessDeliveryResponse.deliveryInstructions.cta.links;
                        if (links != null && links.size() > 0) {
                            if ("contact_less_popup".equals(contactLessDeliveryResponse.deliveryInstructions.cta.links.get(0).action)) {
                                showContactlessKnowMore();
                            } else {
                                WidgetModel cta = contactLessDeliveryResponse.deliveryInstructions.cta;
                                Util.handleCtaLinks(cta.links, this, cta.label);
                            }
                        }
                    }
                    // Delivery and pickup report the same click under different event names and
                    // categories.
                    if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                        AnalyticsUtil.trackContactlessEvent(this, "ZC_How_does_it_work", "Zero Contact", "Clicked", "Cart Screen", "Cart Screen", MyApplication.getInstance().previousScreenName, null);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Zero Contact").setAction("Clicked").setScreenName("Cart Screen").sendEvent("ZC_How_does_it_work");
                    } else {
                        AnalyticsUtil.trackContactlessEvent(this, "ZC_How_does_it_work_pick_up", "Zero Contact PU", "Clicked", "Cart Screen", "Cart Screen", MyApplication.getInstance().previousScreenName, null);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Zero Contact PU").setAction("Clicked").setScreenName("Cart Screen").sendEvent("ZC_How_does_it_work_pick_up");
                    }
                    break;
                case R.id.tv_new_place_order:
                    // Placing an order goes through the duplicate order check first.
                    checkDuplicateOrder();
                    break;
                case R.id.rl_asap:
                    // A saved previous store id is restored as the current store once. It is then
                    // removed, storeSyncTime is zeroed and that store's details are fetched. With
                    // no saved id the current store is kept.
                    if (!StringUtils.isEmpty(PrefsUtil.getString(CartActivity.this, "pref_previous_store_id", ""))) {
                        PrefsUtil.putString(CartActivity.this, "pref_store_id", PrefsUtil.getString(CartActivity.this, "pref_previous_store_id", ""));
                        PrefsUtil.remove(CartActivity.this, "pref_previous_store_id");
                        MyApplication.getInstance().storeSyncTime = 0L;
                        new PickUpLocationListRepository().fetchStoreDetails(PrefsUtil.getString(CartActivity.this, "pref_store_id", ""));
                    }

                    // Dropping the stored advance order time leaves the order as ASAP.
                    PrefsUtil.remove(this, "pref_advance_order_time");
                    AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Delivery", "ASAP", "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Delivery").setLabel("ASAP").setScreenName("Cart Screen").sendEvent("cartScreen");

                    AnalyticsUtil.trackAdvanceOrderEvent(this, "advanceOrder", "Advance Order", "Close", null, "Cart Screen", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Advance Order").setAction("Close").setScreenName("Cart Screen").sendEvent("advanceOrder");

                    // The label reads as a delivery change when delivering; otherwise it depends
                    // on the stored order type.
                    if (PrefsUtil.getBoolean(this, "pref_is_delivery", false))
                        tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                    else
                        switch (DeliveryType.valueOf(PrefsUtil.getString(this, "order_type", ""))) {
                            case P:
                                tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                break;
                            case CURBSIDE:
                                tvSelectedDateTime.setText(getString(R.string.text_change_curbside_date_time));
                                break;
                            case DINEIN:
                                tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                break;
                        }
                    ivAdvanceHeader.setRotation(0);
                    // These flags and the cleared time mark the order as ASAP and the advance
                    // panel as collapsed; the two icons show ASAP as the checked choice.
                    isAdvanceOrder = false;
                    isAdvanceExpanded = false;
                    selectedTime = "";
                    tvOnlyCash.setVisibility(View.GONE);
                    llDateTime.setVisibility(View.GONE);
                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                    // The cart is reloaded only when refreshCart is set; otherwise switching to
                    // ASAP just resets the screen state.
                    if (refreshCart) {
                        reloadCartItems(1, null, false, false);
                    }
                    break;
                case R.id.rl_advance_time:
                    // The advance order info and the current slot count travel as custom
                    // dimensions cd185 and cd183.
                    AnalyticsEventBuilder.newEvent("advanceOrder").setCategory("Advance Order").setAction("Open").setScreenName("Cart Screen").setCustomDimension("cd185", getAdvanceOrderInfo()).setCustomDimension("cd183", String.valueOf(advanceSlotCount)).send();
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Advance Order").setAction("Open").setScreenName("Cart Screen").sendEvent("advanceOrder");
                    showAdvanceOrderOptions(false);
                    break;
                case R.id.tv_edit:
                    // Each tap flips edit mode and reports "Done" when leaving it or "Edit" when
                    // entering it. The event label is the deeplink_url extra, which may be absent.
                    if (editMode) {
                        editMode = false;
                        AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Done", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Done").setLabel(getIntent().getStringExtra("deeplink_url")).setScreenName("Cart Screen").sendEvent("cartScreen");
                    } else {
                        AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Edit", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Edit").setLabel(getIntent().getStringExtra("deeplink_url")).setScreenName("Cart Screen").sendEvent("cartScreen");
                        editMode = true;
                    }
                    // Runs after the flag flips so the list is redrawn for the new mode.
                    updateEditModeUi();
                    break;
                case R.id.tv_add:
                    AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Empty Cart", "Explore Menu", "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Empty Cart").setLabel("Explore Menu").setScreenName("Cart Screen").sendEvent("cartScreen");
                    // The empty cart button leads to the same menu navigation as the explore menu
                    // links.
                    MyApplication.getInstance().previousScreenName = "Cart Screen";
                    if (UtilKt.Companion.isNextGenMenuEnabled()) {
                        Intent iUpdateMenu = new Intent(CartActivity.this, NextGenMenuActivity.class);
                        iUpdateMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iUpdateMenu);
                    } else {
                        Intent iUpdateMenu = NextGenHomeActivity.Companion.newIntent(this);
                        iUpdateMenu.putExtra("NAV_TO_MENU", true);
                        iUpdateMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iUpdateMenu);
                    }
                    finish();
                    break;

                case R.id.rl_new_payment:
                case R.id.tv_new_select_payment_mode:
                case R.id.tv_change_new_payment:

                    // With PIGGYBANK as the payment method, the payment selector is not opened.
                    // The wallet uncheck message is shown and the view scrolls to the wallet card
                    // instead. Returning here has the same effect as break, since nothing follows
                    // the switch.
                    if (paymentOptions != null && "PIGGYBANK".equalsIgnoreCase(paymentOptions.paymentId)) {
                        try {
                            // The message is made visible before scrolling so the scroll targets
                            // the layout that includes it.
                            tvWalletUncheckMessage.setVisibility(View.VISIBLE);
                            nsvCart.smoothScrollTo(0, mDominosWalletCard.getBottom());
                            Handler handler = new Handler();
                            // Scrolls again 100 ms later, after the message shown above has had a
                            // frame to be laid out. This local handler shadows the field.
                            handler.postDelayed(this::scrollToWalletCard, 100);
                        } catch (Exception ex) {
                            DominosLog.log(TAG, ex.getMessage());
                        }
                        return;
                    }
                    openPaymentSelection();
                    break;
                case R.id.tv_reward_know_more:
                    // The know more screen opens before any of the events are sent.
                    openKnowMore();
                    AnalyticsEventBuilder.newEvent("Click").addProperty("Clicked Know More", Boolean.TRUE).setScreen("Cart Screen").track();
                    try {
                        AnalyticsEventBuilder.newEvent("tooltipClicked").setCategory("Widget clicks").setAction("ToolTip Clicked").setLabel("know more").setScreenName("Cart Screen").send();
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Widget clicks").setPreviousScreen(MyApplication.getInstance().previousScreenName).setAction("ToolTip Clicked").setLabel("know more").setScreenName("Cart Screen").sendEvent("tooltipClicked");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    break;

                case R.id.cb_cheesy_rewards:

                    // isFestivalShown holds the checkbox state for the loyalty reward. Each toggle
                    // writes both preferences to the same value, swaps the icon and refreshes the
                    // reward info before sending the event.
                    if (isFestivalShown) {
                        isFestivalShown = false;
                        // Both preferences are cleared together so the enrolment choice and the
                        // checkbox stay in step.
                        PrefsUtil.putBoolean(CartActivity.this, "pref_loyalty_cart_enroll_user_preference", false);
                        PrefsUtil.putBoolean(CartActivity.this, "potp_chkbox_selected", false);
                        cbCheesyRewards.setImageResource(R.drawable.topping_unselected);
                        updateLoyaltyRewardInfo();
                        try {
                            AnalyticsEventBuilder.newEvent("click_loyalty_widget").setCategory("Widget clicks").setAction("click_loyalty_widget").setLabel("uncheck_box").setScreenName("Cart Screen").send();
                            JFlEvents.getInstance().newGeneralEvent().setCategory("Widget clicks").setPreviousScreen(MyApplication.getInstance().previousScreenName).setAction("click_loyalty_widget").setLabel("uncheck_box").setScreenName("Cart Screen").sendEvent("click_loyalty_widget");

                        } catch (Exception ex) {
                            DominosLog.log(TAG, ex.getMessage());
                        }
                    } else {
                        // Both preferences are set together; the enrolment preference is written
                        // before the flag flips.
                        PrefsUtil.putBoolean(CartActivity.this, "pref_loyalty_cart_enroll_user_preference", true);
                        isFestivalShown = true;
                        PrefsUtil.putBoolean(CartActivity.this, "potp_chkbox_selected", true);
                        cbCheesyRewards.setImageResource(R.drawable.reward_selected);

                        updateLoyaltyRewardInfo();
                        try {
                            AnalyticsEventBuilder.newEvent("click_loyalty_widget").setCategory("Widget clicks").setAction("click_loyalty_widget").setLabel("check_box").setScreenName("Cart Screen").send();
                            JFlEvents.getInstance().newGeneralEvent().setCategory("Widget clicks").setPreviousScreen(MyApplication.getInstance().previousScreenName).setAction("click_loyalty_widget").setLabel("check_box").setScreenName("Cart Screen").sendEvent("click_loyalty_widget");

                        } catch (Exception ex) {
                            DominosLog.log(TAG, ex.getMessage());
                        }
                    }
                    // Runs after either branch, so the widget reflects the new checkbox state.
                    updateLoyaltyView();
                    break;

                case R.id.advance_root_layout:
                    // The date and time selection is reset only once the collapse animation has
                    // finished, not when the click happens.
                    ViewAnimationUtils.collapse(mAdvanceContainerView, mAdvanceRootView, new ViewAnimationUtils.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            resetDateTimeSelection();
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    public void showScheduleOrderText() {
        mAdvanceRootView.setVisibility(View.GONE);
        SpannableString ss =
                new SpannableString(getString(R.string.schedule_order_tv));
        // Spans cover characters 8 to 28 of the string, with flags 33 (SPAN_EXCLUSIVE_EXCLUSIVE).
        // The schedule_order_tv text must be at least 29 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        ss.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.dom_pink_color_alpha_48)), 8,
                29, 33);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 8, 29, 33);
        tvScheduleOrder.setText(ss);
    }

    @Override
    public void onQuantityChanged(int position, int quantity) {
        removeProduct(position);
    }

    /**
     * Adds one unit to a cart product and sends the add-to-cart analytics. position must be a
     * valid index in products, because the analytics read that entry rather than the product
     * argument.
     */
    public void incrementItemQuantity(int position, ServerCartItem.Product product) {

        try {
            setLoading(false);

            // An empty limitPerOrder means no limit. For example, with a limit of "5", quantity
            // "4" becomes "5", and quantity "5" shows the limit message. A non-numeric quantity or
            // limit throws NumberFormatException, which is only logged below.
            if (StringUtils.isEmpty(product.product.limitPerOrder) ||
                    Integer.parseInt(product.quantity) < Integer.parseInt(product.product.limitPerOrder)) {

                ArrayList<ServerCartItem.Product> updatedCartItems = new ArrayList<>();
                // The quantity is changed on the product object itself, and only that product is
                // passed to the reload.
                product.quantity = String.valueOf(Integer.parseInt(product.quantity) + 1);
                updatedCartItems.add(product);
                // The reload is requested before any analytics call, so an exception in the
                // analytics below does not undo the increment.
                reloadCartItems(3, updatedCartItems, false, false);

                String toppingNames = getToppingNames(this.products.get(position));
                String menutype;
                // Only the exact value "NON_VEG" counts as non-veg. A null or any other food type
                // is reported as "Veg Pizza".
                if (product.product.foodType != null && product.product.foodType.equals("NON_VEG"))
                {
                    menutype = "Non Veg Pizza";
                }
                else
                {
                    menutype = "Veg Pizza";
                }

                WalletDataModelV3.MoengageLoyaltyDetails moengageLoyaltyDetails = Util.getLoyaltyDetails(this);

                TikTokEvents.TikTokEventSender.trackAddToCart(this.products.get(position), "Cart Screen", null);

                // Size and crust names are only sent when both are present. Otherwise the same
                // events go out with those fields null or left out.
                if (product.size != null && product.crust != null) {
                    AnalyticsUtil.sendEcommerceEvent(CartActivity.this, "addToCart", "add_to_cart", "Ecommerce", "add", "Add To Cart",
                            product.product.id, product.product.name, menutype, "" + position, "Dominos", product.size.name, "" + product.pricePerQty, "Cart", "1",
                             product.crust.name, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                    JFlEvents.getInstance().getGeneralEvents().setCartId(PrefsUtil.getString(this, "pref_cart_id", "")).setQuantity("1").setPrice("" + product.pricePerQty).setToppings(toppingNames).setEdvOffer(Boolean.FALSE).setOfferApplied(Boolean.FALSE).setPosition("" + position).setScreenName("Cart Screen").setProductId(product.product.id).setSize(product.size.name).setProductName(product.product.name).setSource("Cart").sendEvent("Add To Cart");

                    AnalyticsEventBuilder.create("Add To Cart").withCommonProperties().put("Item ID", this.products.get(position).itemId)
                            .put("Product Name", this.products.get(position).product.name)
                            .put("MRP", (int) Float.parseFloat(this.products.get(position).totalPriceAfterDiscount))
                            .put("Source", "App")
                            .put("Quantity", 1)
                            .put("EDV Offer", Boolean.FALSE)
                            .put("Size", this.products.get(position).size.name)
                            .put("Crust", this.products.get(position).crust.name)
                            .put("Product Image URL", Util.getImageUrl(this.products.get(position).product.imageUrl, this))
                            .put("Product Category", this.products.get(position).productType)
                            .put("Veg Topping ID", Util.getVegToppingIds(this.products.get(position)))
                            .put("Non Veg Topping ID", Util.getNonVegToppingIds(this.products.get(position)))
                            .put("Veg Topping", Util.getVegToppingNames(this.products.get(position)))
                            .put("Non Veg Topping", Util.getNonVegToppingNames(this.products.get(position)))
                            .put("Entry Page", MyApplication.getInstance().entryPage)
                            .put("Cashback Points Balance", moengageLoyaltyDetails.cashBackPoints)
                            .put("POTP Points Balance", moengageLoyaltyDetails.points)
                            .put("POTP Slice Balance", moengageLoyaltyDetails.freeSlices)
                            .put("POTP Free Pizzas Balance", moengageLoyaltyDetails.freeItems)
                            .setScreenName("Cart Screen").send();
                } else {
                    AnalyticsUtil.sendEcommerceEvent(CartActivity.this, "addToCart", "add_to_cart", "Ecommerce", "add", "Add To Cart", product.product.id, product.product.name, menutype, "" + position,
                            "Dominos", null, "" + product.pricePerQty, "Cart", "1", null
                            , null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);

                    JFlEvents.getInstance().getGeneralEvents().setCartId(PrefsUtil.getString(this, "pref_cart_id", "")).setQuantity("1").setPrice("" + product.pricePerQty).setToppings(toppingNames).setEdvOffer(Boolean.FALSE).setOfferApplied(Boolean.FALSE).setScreenName("Cart Screen").setProductId(product.product.id).setPosition("" + position).setProductName(product.product.name).setSource("Cart").sendEvent("Add To Cart");

                    AnalyticsEventBuilder.create("Add To Cart").withCommonProperties().put("Item ID", this.products.get(position).itemId)
                            .put("Product Name", this.products.get(position).product.name)
                            .put("MRP", (int) Float.parseFloat(this.products.get(position).totalPriceAfterDiscount))
                            .put("Source", "App")
                            .put("Quantity", 1)
                            .put("EDV Offer", Boolean.FALSE)
                            .put("Product Image URL", Util.getImageUrl(this.products.get(position).product.imageUrl, this))
                            .put("Product Category", this.products.get(position).productType)
                            .put("Veg Topping ID", Util.getVegToppingIds(this.products.get(position)))
                            .put("Non Veg Topping ID", Util.getNonVegToppingIds(this.products.get(position)))
                            .put("Veg Topping", Util.getVegToppingNames(this.products.get(position)))
                            .put("Non Veg Topping", Util.getNonVegToppingNames(this.products.get(position)))
                            .put("Entry Page", MyApplication.getInstance().entryPage)
                            .put("Cashback Points Balance", moengageLoyaltyDetails.cashBackPoints)
                            .put("POTP Points Balance", moengageLoyaltyDetails.points)
                            .put("POTP Slice Balance", moengageLoyaltyDetails.freeSlices)
                            .put("POTP Free Pizzas Balance", moengageLoyaltyDetails.freeItems)
                            .setScreenName("Cart Screen").send();
                }

                AnalyticsUtil.sendFacebookEvent(CartActivity.this, "fb_mobile_content_view", product.product.id, product.pricePerQty);

                AnalyticsUtil.sendProductEvent(CartActivity.this, "add_to_cart",
                        product.product.foodType, product.product.id, product.productType, 1, "" + product.pricePerQty);

                Util.logEvent(CartActivity.this, "add_to_cart", Util.getProductEventParams(product, toppingNames));

            } else {
                Util.showLimitExceededMessage(this, product.product.limitExceedErrorMessage, Integer.parseInt(product.product.limitPerOrder));
            }

        }catch(Exception e)
        {
            DominosLog.log(TAG,e.getMessage());
        }

    }
    /**
     * Shows the loyalty earn message only when every link from cartItem down to a non-empty
     * cartDisplayMsg exists and loyalty is enabled in baseConfig. A null baseConfig hides the
     * view.
     */
    public void updateLoyaltyRewardInfo()
    {
        if(cartItem == null || cartItem.wallet== null||cartItem.wallet.earnableBurnable==null||cartItem.wallet.earnableBurnable.earnable == null || !StringUtils.isNotEmpty(cartItem.wallet.earnableBurnable.earnable.cartDisplayMsg))
        {
            tvLoyaltyRewardInfo.setVisibility(View.GONE);
        }
        else
        {
            if(baseConfig != null && baseConfig.isLoyaltyEnable)
                tvLoyaltyRewardInfo.setVisibility(View.VISIBLE);
            else
                tvLoyaltyRewardInfo.setVisibility(View.GONE);

            // Whenever a message exists, the text is set and the impression tracked, whatever
            // visibility was chosen above. Flag 0 is FROM_HTML_MODE_LEGACY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvLoyaltyRewardInfo.setText(
                        Html.fromHtml(stripParagraphTags(cartItem.wallet.earnableBurnable.earnable.cartDisplayMsg),
                                0));
            } else {
                // Backwards compatibility for Android versions older than 7.0
                tvLoyaltyRewardInfo.setText(Html.fromHtml(stripParagraphTags(cartItem.wallet.earnableBurnable.earnable.cartDisplayMsg)));
            }
            trackLoyaltyImpression();
        }
    }

    /**
     * Builds the address payload and asks the view model for store data. A selected address always
     * takes precedence over saved location prefs.
     */
    public void submitCart() {

        JsonObject paymentData = new JsonObject();
        if (this.address == null) {
            // no address selected, so build one from the saved location
            MyAddress mAddress = new MyAddress();
            try {
                HashMap<String, String> mAddressComponent;
                Map<String, String> map = new HashMap<String, String>();
                // Fallback order: the saved address_component JSON first, then the saved lat/long,
                // then the saved city and locality strings.
                if(!StringUtils.isEmpty( PrefsUtil.getString(this, "address_component", ""))){
                    // Gson fills the raw HashMap with untyped values, so a non-string JSON value
                    // (such as a number) throws ClassCastException when assigned to a String
                    // field. The catch below then leaves only the fields set so far.
                    mAddressComponent = (HashMap<String, String>) new Gson().fromJson(PrefsUtil.getString(this, "address_component", ""), map.getClass());
                    // An empty map leaves every address field unset, and the other fallbacks are
                    // not tried.
                    if (mAddressComponent != null&& mAddressComponent.size()>0) {
                        if (mAddressComponent.containsKey("city")) {
                            mAddress.city = mAddressComponent.get("city");
                        }
                        if (mAddressComponent.containsKey("locality")) {
                            mAddress.city_region = mAddressComponent.get("locality");
                        }
                        if (mAddressComponent.containsKey("subLocality")) {
                            mAddress.area_level0 = mAddressComponent.get("subLocality");
                        }
                        if (mAddressComponent.containsKey("latitude")) {
                            mAddress.latitude = mAddressComponent.get("latitude");
                        }

                        if (mAddressComponent.containsKey("longitude")) {
                            mAddress.longitude = mAddressComponent.get("longitude");
                        }

                    }
                }else if(PrefsUtil.getDouble(this, "lat",0.0)>0&&PrefsUtil.getDouble(this, "long",0.0)>0){
                    mAddress.latitude =  String.valueOf(PrefsUtil.getDouble(this, "lat",0.0));
                    mAddress.longitude =  String.valueOf(PrefsUtil.getDouble(this, "long",0.0));
                } else {
                    mAddress.city = PrefsUtil.getString(this, "city", "");
                    mAddress.city_region = PrefsUtil.getString(this, "locality", "");
                    mAddress.area_level0 = PrefsUtil.getString(this, "pref_sublocality", "");
                }

            } catch (Exception exp) {
                DominosLog.log(TAG,exp.getMessage());
            }
            addAddressProperties(paymentData, mAddress);

        } else {
            //address present
            addAddressProperties(paymentData, address);


        }

        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("api_key", com.Bralenor.ApiConstants.API_VALUE);
        storeDataViewModel.fetchStoreData(queryParams, paymentData);
    }

    /**
     * A failure in the analytics is only logged. The products.get(position) call after the try
     * still throws for an invalid position.
     */
    public void customiseItem(int position) {
        selectedTipIndex = position;
        setLoading(false);

        try {
            AnalyticsUtil.sendEvent(this, "cartScreen",
                    "Cart Screen", "Customise", products.get(position).product.name, "Cart Screen", MyApplication.getInstance().entryPage);

            JFlEvents.getInstance().getGeneralEvents().setEventCategory("Cart Screen").setEventAction("Customise").setEventLabel(products.get(position).product.name).setScreenName("Cart Screen").sendEvent("cartScreen");

        }catch(Exception e)
        {
            DominosLog.log(TAG,e.getMessage());
        }

        String menuString = CartORM.getMenuItemJson(this, "" + products.get(position).itemId);
        // A null menuItem means no menu JSON is stored for this item, and nothing opens.
        // Non-customizable items also do nothing.
        MenuItemModel menuItem = Util.getGson().fromJson(menuString, MenuItemModel.class);
        if (menuItem != null) {
            if (menuItem.isCustomizable) {
                // The entry page is set before launching, so the detail screen sees "Cart Screen"
                // as its entry page.
                MyApplication.getInstance().entryPage = "Cart Screen";
                startActivityForResult(new Intent(this, MenuDetailActivity.class)
                        .putExtra("extra_data", menuItem).putExtra("is_from_cart", true), 102);
            }
        }
    }

    /**
     * The payment option is applied before the address and payment section is shown.
     */
    public void applyPaymentOptionAndShowAddressPayment(PaymentOptions paymentOption, boolean isCouponApplied) {
        applyPaymentOption(paymentOption, isCouponApplied);
        showAddressPayment();
    }

    /**
     * True only when the wallet card is visible and its checkbox is checked. Any exception, such
     * as views not yet bound, gives false.
     */
    public boolean isWalletPaymentSelected() {
        boolean status = false;
        try {
            if (mDominosWalletCard.getVisibility() == View.VISIBLE && mDominosMoneyCheckBox.isChecked()) {
                status = true;
            }
        } catch (Exception ex) {
            DominosLog.log(TAG, ex.getMessage());
        }
        return status;
    }

    public boolean hasPaymentOption() {
        // An option with an empty paymentId counts as no saved payment option.
        return lastPaymentOption != null && lastPaymentOption.paymentOption != null && !StringUtils.isEmpty(lastPaymentOption.paymentOption.paymentId);
    }

    /**
     * Does nothing when offline. Error and empty-slot paths clear refreshCart. If an exception is
     * caught inside the success handler, refreshCart keeps any value already taken from the
     * response.
     */
    public void loadAdvanceTimeSlots() {
        try {
            if (Util.isNetworkConnected(this)) {
                Map<String, String> headerMap;
                headerMap = new HashMap<>();
                headerMap.put("api_key", com.Bralenor.ApiConstants.API_VALUE);
                // The URL template holds "xxx" for the store id and "yyy" for the station id
                String url = "";
                // A saved advance store id wins over the regular store id. The station id comes
                // from the same preference in both cases.
                if (!StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "pref_advance_store_id", ""))) {
                    url = Constants.storeStationTimeSlotsUrl.replace("xxx", PrefsUtil.getString(this, "pref_advance_store_id", "")).replace("yyy", PrefsUtil.getString(this, "pref_station_id", ""));
                }
                else {
                    url = Constants.storeStationTimeSlotsUrl.replace("xxx", PrefsUtil.getString(this, "pref_store_id", "")).replace("yyy", PrefsUtil.getString(this, "pref_station_id", ""));
                }
                mStoreController.getPickupStore(url, null, headerMap, new StoreController.StoreCallback() {
                    @Override
                    public void onError(BaseResponseModel error, String url, String msg) {

                        // A failed request only clears refreshCart, so the current slots and
                        // labels stay as they were.
                        refreshCart = false;
                    }


                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onSuccess(Object response) {
                        try {
                            PickUpStoreResponse ws = ((PickUpStoreResponse) response);
                            if (ws.errors == null) {
                                // Only the first station's time slots are used. The request counts
                                // as usable only when that list is non-null and non-empty.
                                if (ws.store.stations.get(0).timeSlots != null && ws.store.stations.get(0).timeSlots.data != null && ws.store.stations.get(0).timeSlots.data .size()>0 ) {
                                    // refreshCart is taken from the response only when usable
                                    // slots came back.
                                    refreshCart = ws.refreshCart;
                                    PrefsUtil.putBoolean(CartActivity.this, "pref_offline_store_handling",ws.store.handleStoreOffline);

                                    // Clearing first keeps repeated loads from appending duplicate
                                    // days.
                                    advanceOrderTimes.clear();
                                    advanceOrderTimes.addAll(ws.store.stations.get(0).timeSlots.data);
                                    try {
                                        if (advanceOrderTimes.size() > 0) {
                                            // orderDateTimeInSec is in seconds; for example,
                                            // 1700000000 becomes 1700000000000 ms. An empty or
                                            // past saved time resets the choice to ASAP. A
                                            // non-numeric value makes parseLong throw into the
                                            // catch below.
                                            if (StringUtils.isNullOrEmpty(cartItem.orderDateTimeInSec) || DateUtil.isPastTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000)) {
                                                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                                    tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                                }
                                                else {
                                                    // An empty or unmatched order_type makes valueOf
                                                    // throw, so the rest of this reset is skipped. A
                                                    // matched type with no case leaves the label
                                                    // unchanged.
                                                    DeliveryType deliveryType = DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""));
                                                    switch (deliveryType) {
                                                        case P:
                                                            tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                                            break;
                                                        case DINEIN:
                                                            tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                                            break;
                                                        case CURBSIDE:
                                                            tvSelectedDateTime.setText(getString(R.string.text_change_curbside_date_time));
                                                            break;
                                                    }
                                                }
                                                // Rotation 0 with a green ASAP check means collapsed
                                                // and ASAP chosen; the advance branch below uses 180
                                                // and the opposite checks.
                                                ivAdvanceHeader.setRotation(0);
                                                isAdvanceOrder = false;
                                                isAdvanceExpanded =false;
                                                selectedTime = "";
                                                llDateTime.setVisibility(View.GONE);
                                                ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                                ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                                tvDate.setText(advanceOrderTimes.get(0).day);
                                                // The first day is marked selected on the freshly
                                                // refilled list.
                                                advanceOrderTimes.get(0).isSelected = true;
                                                // Slot start and end times are in seconds. The slot
                                                // list is replaced only when getTimeSlots returns a
                                                // list; otherwise the old slots stay.
                                                if (DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L, advanceOrderTimes.get(0).endTime * 1000L) != null) {
                                                    timeSlots.clear();
                                                    timeSlots.addAll(DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L, advanceOrderTimes.get(0).endTime * 1000L));
                                                }
                                            }
                                            else {

                                                // Restores the saved advance order as a date and a
                                                // time string from the same timestamp.
                                                selectedDate = DateUtil.formatDate(Long.parseLong(cartItem.orderDateTimeInSec) * 1000);
                                                selectedTime = DateUtil.formatTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000);
                                                if (!StringUtils.isNullOrEmpty(selectedDate)) {

                                                    isAdvanceOrder = true;
                                                    tvDate.setText(advanceOrderTimes.get(findAdvanceDayIndex()).day);
                                                    advanceOrderTimes.get(findAdvanceDayIndex()).isSelected = true;
                                                    // tvTime, the flag and the header state are only
                                                    // updated when slots can be built for the saved day.
                                                    if (DateUtil.getTimeSlots(advanceOrderTimes.get(findAdvanceDayIndex()).startTime * 1000L, advanceOrderTimes.get(findAdvanceDayIndex()).endTime * 1000L) != null) {
                                                        timeSlots.clear();
                                                        timeSlots.addAll(DateUtil.getTimeSlots(advanceOrderTimes.get(findAdvanceDayIndex()).startTime * 1000L, advanceOrderTimes.get(findAdvanceDayIndex()).endTime * 1000L));
                                                        if (!StringUtils.isNullOrEmpty(selectedTime)) {

                                                            tvTime.setText(timeSlots.get(getAdvanceOrderIndex()).day);
                                                            timeSlots.get(getAdvanceOrderIndex()).isSelected = true;
                                                        }
                                                        else {
                                                            // Without a saved time, the first slot is shown but
                                                            // not marked selected.
                                                            tvTime.setText(timeSlots.get(0).day);
                                                        }
                                                        ivAdvanceHeader.setRotation(180);
                                                        ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                                        ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                                        // Only a day after the first can restrict payment.
                                                        // The note shows when the config disallows all
                                                        // payments for advance orders. A null baseConfig is
                                                        // treated like "all payments allowed".
                                                        if (findAdvanceDayIndex() > 0) {
                                                            if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                                                                tvOnlyCash.setVisibility(View.VISIBLE);
                                                                isAdvanceExpanded = true;
                                                            }
                                                            else {
                                                                isAdvanceExpanded = false;
                                                                tvOnlyCash.setVisibility(View.GONE);
                                                            }
                                                        }
                                                        else {
                                                            isAdvanceExpanded = false;
                                                            tvOnlyCash.setVisibility(View.GONE);
                                                        }

                                                        // Built from the texts just set, as "<day label>
                                                        // <time>".
                                                        tvSelectedDateTime.setText(Util.formatDayLabel(CartActivity.this, tvDate.getText().toString()) + " " + tvTime.getText().toString());
                                                    }

                                                }
                                                else {
                                                    // This fallback picks the label from the delivery
                                                    // and dine-in flags, not from order_type, and keeps
                                                    // selectedTime as it is.
                                                    if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                                    }
                                                    else if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_dinein", false)) {
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                                    }
                                                    else {
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                                    }
                                                    ivAdvanceHeader.setRotation(0);
                                                    isAdvanceOrder = false;
                                                    isAdvanceExpanded = false;
                                                    llDateTime.setVisibility(View.GONE);
                                                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                                    tvDate.setText(advanceOrderTimes.get(0).day);
                                                    advanceOrderTimes.get(0).isSelected = true;
                                                    if (DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L, advanceOrderTimes.get(0).endTime * 1000L) != null) {
                                                        timeSlots.clear();
                                                        timeSlots.addAll(DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L, advanceOrderTimes.get(0).endTime * 1000L));
                                                    }
                                                }
                                            }

                                            // With a single day there is nothing to choose, so the
                                            // date row is disabled and dimmed.
                                            if(advanceOrderTimes.size() == 1){
                                                rlDate.setEnabled(false);
                                                rlDate.setAlpha(0.5f);
                                            }
                                            else{
                                                rlDate.setEnabled(true);
                                                rlDate.setAlpha(1f);
                                            }

                                            // The advance-time card shows only outside edit mode
                                            // and when the cart has at least one valid item.
                                            if(!editMode && cartItem.validItems.size() > 0) {
                                                cvAdvanceTime.setVisibility(View.VISIBLE);
                                            }
                                            else{
                                                cvAdvanceTime.setVisibility(View.GONE);
                                            }
                                        }
                                        else {
                                            cvAdvanceTime.setVisibility(View.GONE);
                                            refreshCart = false;
                                        }
                                    }
                                    catch (Exception e) {
                                        DominosLog.log(LOG_TAG, e.getMessage());
                                    }
                                }
                                else {
                                    refreshCart = false;
                                }
                            }
                            else {
                                refreshCart = false;
                            }
                        }
                        catch (Exception e) {
                            DominosLog.log(LOG_TAG, e.getMessage());
                        }
                    }
                });
            }
        }
        catch (Exception e) {

            // Only exceptions raised before or while starting the request reach here. Errors
            // inside the callback are caught and logged there.
            DominosLog.log(CartActivity.LOG_TAG, e.getMessage());
            refreshCart = false;
        }
    }

    /**
     * A plain string compare against "0": "50" counts as a selected tip, and so would "0.0".
     */
    public boolean hasSelectedTip() {
        return !PrefsUtil.getString(this, "selected_tip_amount", "0").equals("0");
    }

    /**
     * Logs the change, applies the option and continues the order. Without an option or a
     * paymentId, it continues first and then restores the saved option from preferences.
     */
    public void applyPaymentOption(PaymentOptions paymentOption, Promo promo, boolean dropTip, boolean isInitialLoad) {
        if (paymentOption != null && paymentOption.paymentId != null) {
            try {
                // With an earlier option the label reads "old/new", or "old_Default/new" when the
                // earlier one was the default. Otherwise it is just the new id.
                if (this.paymentOptions != null && this.paymentOptions.paymentId != null) {
                    if (isDefaultPayment) {
                        AnalyticsUtil.trackEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change successful", this.paymentOptions.paymentId + "_Default/" + paymentOption.paymentId, "Cart Screen", MyApplication.getInstance().previousScreen);
                        JFlEvents.getInstance().newEvent()
                                .setCategory("Cart Page Payment Mode")
                                .setAction("Payment mode change successful")
                                .setLabel(this.paymentOptions.paymentId + "_Default/" + paymentOption.paymentId)
                                .setScreenName("Cart Screen")
                                .sendEvent("CartPagePaymentMode");
                    }
                    else {
                        AnalyticsUtil.trackEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change successful", this.paymentOptions.paymentId + "/" + paymentOption.paymentId, "Cart Screen", MyApplication.getInstance().previousScreen);
                        JFlEvents.getInstance().newEvent()
                                .setCategory("Cart Page Payment Mode")
                                .setAction("Payment mode change successful")
                                .setLabel(this.paymentOptions.paymentId + "/" + paymentOption.paymentId)
                                .setScreenName("Cart Screen")
                                .sendEvent("CartPagePaymentMode");
                    }
                }
                else {
                    AnalyticsUtil.trackEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change successful", paymentOption.paymentId, "Cart Screen", MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().newEvent()
                            .setCategory("Cart Page Payment Mode")
                            .setAction("Payment mode change successful")
                            .setLabel(paymentOption.paymentId)
                            .setScreenName("Cart Screen")
                            .sendEvent("CartPagePaymentMode");
                }
            }
            catch (Exception e) {
                DominosLog.log(LOG_TAG, e.getMessage());
            }
            if (promo != null) {
                // Prefixes the promo partner onto the passed object's label, so partner "X" and
                // label "Card" give "X Card". Applying the same object again would prefix it
                // twice.
                paymentOption.label = promo.paymentPartnerName + " " + paymentOption.label;
                applyPaymentOption(paymentOption, false);
            }
            else {
                applyPaymentOption(paymentOption, false);
            }
            // Returning here keeps the saved-option fallback below from overriding the chosen
            // option.
            continueWithOrder(dropTip, isInitialLoad);
            return;
        }
        // No usable option given: fall back to the saved payment option
        continueWithOrder(dropTip, isInitialLoad);
        applyPaymentOption(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class), false);
    }

    /**
     * Loads the store's advance order time slots and restores the cart's scheduled time, if any.
     */
    public void loadStoreAdvanceTimeSlots() {
        // Without a network nothing is requested and refreshCart keeps its current value.
        try {
            if (Util.isNetworkAvailable(CartActivity.this)) {
                Map<String, String> _pairs = new HashMap<String, String>();
                _pairs.put("api_key", com.Bralenor.ApiConstants.API_VALUE);
                String _url;
                // The advance-order store id, when present, takes precedence over the regular
                // store id. Either id replaces the "xxx" placeholder in the details URL.
                if (!StringUtils.isEmpty(PrefsUtil.getString(CartActivity.this, "pref_advance_store_id", "")))
                    _url = Constants.storeTimeSlotsUrl.replace("xxx", PrefsUtil.getString(CartActivity.this, "pref_advance_store_id", ""));
                else
                    _url = Constants.storeTimeSlotsUrl.replace("xxx", PrefsUtil.getString(CartActivity.this, "pref_store_id", ""));
                mStoreController.fetchStoreDetails(_url, null, _pairs, new StoreController.StoreCallback() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onSuccess(Object result) {
                        try {
                            BaseStoreResponse advanceTimeModel = (BaseStoreResponse) result;
                            if (advanceTimeModel.timeSlots != null) {
                                if (advanceTimeModel.timeSlots.data != null && advanceTimeModel.timeSlots.data.size() > 0) {
                                    // The server's refresh flag and offline-store setting are
                                    // taken only when the response carries time slots.
                                    refreshCart = advanceTimeModel.refreshCart;
                                    PrefsUtil.putBoolean(CartActivity.this, "pref_offline_store_handling",
                                            advanceTimeModel.data.handleStoreOffline);

                                    // Slots are replaced rather than appended on each load.
                                    advanceOrderTimes.clear();
                                    advanceOrderTimes.addAll(advanceTimeModel.timeSlots.data);
                                    if (advanceOrderTimes.size() > 0) {
                                        if (!StringUtils.isEmpty(cartItem.orderDateTimeInSec)
                                                && !DateUtil.isPastTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L)) {
                                            selectedDate = DateUtil.formatDate(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L);
                                            selectedTime = DateUtil.formatTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L);
                                            if (!StringUtils.isEmpty(selectedDate)) {
                                                isAdvanceOrder = true;
                                                // The day index is looked up again at each use. The
                                                // selected day, its label and its slot range all
                                                // depend on advanceOrderTimes staying unchanged
                                                // between these calls.
                                                tvDate.setText(advanceOrderTimes.get(findAdvanceDayIndex()).day);
                                                advanceOrderTimes.get(findAdvanceDayIndex()).isSelected = true;
                                                List<AdvanceOrderTime.Data> _temp = DateUtil.getTimeSlots(advanceOrderTimes.get(findAdvanceDayIndex()).startTime * 1000L, advanceOrderTimes.get(findAdvanceDayIndex()).endTime * 1000L);
                                                if (_temp != null) {
                                                    timeSlots.clear();
                                                    timeSlots.addAll(_temp);
                                                    if (!StringUtils.isEmpty(selectedTime)) {
                                                        // timeSlots has just been refilled for the selected
                                                        // day, so the time index is looked up in the new
                                                        // list.
                                                        tvTime.setText(timeSlots.get(getAdvanceOrderIndex()).day);
                                                        timeSlots.get(getAdvanceOrderIndex()).isSelected = true;
                                                    } else tvTime.setText(timeSlots.get(0).day);
                                                    ivAdvanceHeader.setRotation(180);
                                                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_green);

                                                    // Index 0 is the first offered day. Only a later day
                                                    // can show the cash-only notice, and only when a
                                                    // loaded config disallows full payment choice for
                                                    // advance orders.
                                                    if (findAdvanceDayIndex() > 0) {
                                                        if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                                                            tvOnlyCash.setVisibility(View.VISIBLE);
                                                            isAdvanceExpanded = true;
                                                        } else {
                                                            isAdvanceExpanded = false;
                                                            tvOnlyCash.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        isAdvanceExpanded = false;
                                                        tvOnlyCash.setVisibility(View.GONE);
                                                    }
                                                    // The summary reads the formatted day label, a
                                                    // space, and then the time label.
                                                    tvSelectedDateTime.setText(Util.formatDayLabel(CartActivity.this, tvDate.getText().toString()) + " " + tvTime.getText().toString());
                                                }
                                            } else {
                                                // Delivery is checked first, then dine-in. Anything
                                                // else is treated as takeaway.
                                                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                                    tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                                } else if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_dinein", false)) {
                                                    tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                                } else {
                                                    tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                                }
                                                ivAdvanceHeader.setRotation(0);
                                                isAdvanceOrder = false;
                                                isAdvanceExpanded = false;
                                                llDateTime.setVisibility(View.GONE);
                                                ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                                ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                                tvDate.setText(advanceOrderTimes.get(0).day);
                                                advanceOrderTimes.get(0).isSelected = true;

                                                List<AdvanceOrderTime.Data> _temp2 = DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L,
                                                        advanceOrderTimes.get(0).endTime * 1000L);
                                                if (_temp2 != null) {
                                                    timeSlots.clear();
                                                    timeSlots.addAll(_temp2);
                                                }
                                            }
                                        } else {
                                            if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                                tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                            } else {
                                                // valueOf throws IllegalArgumentException for an
                                                // empty or unknown "order_type". The outer catch
                                                // then logs it and the ASAP reset below is skipped.
                                                switch (DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""))) {
                                                    case DINEIN:
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                                        break;
                                                    case CURBSIDE:
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_curbside_date_time));
                                                        break;
                                                    case P:
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            ivAdvanceHeader.setRotation(0);
                                            isAdvanceOrder = false;
                                            isAdvanceExpanded = false;
                                            // Only this branch clears selectedTime. The branch
                                            // above keeps it for the next restore.
                                            selectedTime = "";
                                            llDateTime.setVisibility(View.GONE);
                                            ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                            ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                            tvDate.setText(advanceOrderTimes.get(0).day);
                                            advanceOrderTimes.get(0).isSelected = true;

                                            List<AdvanceOrderTime.Data> _temp3 = DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L,
                                                    advanceOrderTimes.get(0).endTime * 1000L);
                                            if (_temp3 != null) {
                                                timeSlots.clear();
                                                timeSlots.addAll(_temp3);
                                            }
                                        }
                                        // With one offered day there is nothing to pick, so the
                                        // date row is disabled and drawn at half opacity.
                                        if (advanceOrderTimes.size() == 1) {
                                            rlDate.setEnabled(false);
                                            rlDate.setAlpha(0.5f);
                                        } else {
                                            rlDate.setEnabled(true);
                                            rlDate.setAlpha(1.0f);
                                        }
                                        // The advance-time card needs at least one item, from the
                                        // server cart or the local product list, and is hidden in
                                        // edit mode.
                                        if (!editMode && ((cartItem.validItems != null && cartItem.validItems.size() > 0) || (products != null && products.size() > 0))) {
                                            cvAdvanceTime.setVisibility(View.VISIBLE);
                                        } else {
                                            cvAdvanceTime.setVisibility(View.GONE);
                                        }
                                    } else {
                                        cvAdvanceTime.setVisibility(View.GONE);
                                        refreshCart = false;
                                    }
                                    // This return is what keeps refreshCart at the server's value.
                                    // Falling out of this block reaches the reset to false below.
                                    return; // Always return here to ensure the success path doesn't fall through to failure
                                }
                            }
                            // Reached when the response has no time slots or an empty slot list.
                            // Refreshing the cart is then turned off.
                            refreshCart = false;
                        } catch (Exception e) {
                            // An exception here is only logged, and refreshCart keeps whatever it
                            // was last set to, possibly the value from the response.
                            DominosLog.log(LOG_TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(BaseResponseModel apiErrorModel, String message, String error) {
                        // Any failed store request turns refreshing off.
                        refreshCart = false;
                    }
                });
            }
        } catch (Exception e) {
            DominosLog.log(LOG_TAG, e.getMessage());
            refreshCart = false;
        }
    }

    /**
     * Returns the index of the last tip option marked as temporary, or 0 if none is.
     */
    public int findTempIndex() {
        // Returns the last option marked temporary. 0 means either none is marked or the first one
        // is. tipAmountOptions must be set before this is called.
        int _temp = 0;
        for (int i = 0; i < tipAmountOptions.size(); i++) {
            if (tipAmountOptions.get(i).isTemp)
                _temp = i;
        }
        return _temp;
    }

    public void updateCart(final boolean showProgress, final boolean isRefreshCart) {
        // Nothing is rendered while there is no cart.
        if (cartItem != null) {
            // Only an error-free response with one of these three statuses is rendered as a cart.
            // status must be non-null when errors is null.
            if (cartItem.errors == null && (cartItem.status.equals("SUCCESS") || cartItem.status.equals("PARTIAL") || cartItem.status.equals("FAILED"))) {
                // The pending-change flag is cleared once a usable response arrives.
                PrefsUtil.putBoolean(CartActivity.this, "pref_cart_change", false);
                if (!isRefreshCart) {
                    // Unless this is a cart refresh, the payment selector is disabled, dimmed to
                    // 36% and shown with a progress bar before payment options are observed.
                    paymentModeProgressBar.setVisibility(View.VISIBLE);
                    tvNewSelectPaymentMode.setEnabled(false);
                    tvNewSelectPaymentMode.setAlpha(0.36f);

                    // Payment options tied to the explicit promo are applied only when the promo
                    // lists at least one.
                    if (cartItem.explicitPromo != null && cartItem.explicitPromo.paymentOptions != null && cartItem.explicitPromo.paymentOptions.size() > 0) {
                        applyExplicitPromoPayment(cartItem);
                    }

                    observePaymentOptions();
                    refreshPaymentViews();
                }
                // For train delivery, any promo code on the explicit promo is stored and the cart
                // is reloaded, whether or not the promo has errors. The return skips all rendering
                // below, including the contact-less card.
                if (PrefsUtil.getBoolean(CartActivity.this, "isDeliverOnTrain", false)) {
                    if (cartItem.explicitPromo != null) {
                        if (cartItem.explicitPromo.errors != null) {
                            if (!StringUtils.isEmpty(cartItem.explicitPromo.promoCode)) {
                                PrefsUtil.putString(CartActivity.this, "pref_selected_deal_id", cartItem.explicitPromo.promoCode);
                                reloadCartItems(2, null, true, false);
                                return;
                            }
                        } else {
                            if (!StringUtils.isEmpty(cartItem.explicitPromo.promoCode)) {
                                PrefsUtil.putString(CartActivity.this, "pref_selected_deal_id", cartItem.explicitPromo.promoCode);
                                reloadCartItems(2, null, true, false);
                                return;
                            }
                        }
                    }
                }
                // Both item lists empty means the cart is gone. The local copy is cleared and the
                // empty state is shown.
                if ((cartItem.validItems == null || cartItem.validItems.size() <= 0)
                        && (cartItem.invalidItems == null || cartItem.invalidItems.size() <= 0)) {
                    CartORM.clearCart(CartActivity.this);
                    nsvCart.setVisibility(View.GONE);
                    tvEdit.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                    rlBottomView.setVisibility(View.GONE);
                    stickyTopOfferBar.setVisibility(View.GONE);
                    ivBack.setImageResource(R.drawable.back_white);
                    editMode = false;
                    tvTitle.setText("Empty Cart");
                    mPriceAtToolBar.setVisibility(View.GONE);
                } else {
                    if (cartItem.validItems != null)
                        refreshValidItems();
                    // The stored order amount is the cart's strike price, kept as text.
                    PrefsUtil.putString(CartActivity.this, "pref_final_order_amount", "" + cartItem.strikePrice);
                    PrefsUtil.putBoolean(CartActivity.this, "is_menu_strip_needed", false);
                    couponCode3 = "" + cartItem.displayNetPrice;

                    // Clearing before saving leaves the stored cart holding only this response.
                    CartORM.clearCart(CartActivity.this);
                    CartORM.saveCart(CartActivity.this, cartItem);
                    nsvCart.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                    rlBottomView.setVisibility(View.VISIBLE);
                    showAddressPayment();

                    if (editMode)
                        rlBottomView.setVisibility(View.GONE);
                    // Each view-model call has its own try so that a failure in one does not stop
                    // the list from being built.
                    try {
                        cartViewModel.setCartItem(cartItem);
                    } catch (Exception e) {
                        DominosLog.log(LOG_TAG, e.getMessage());
                    }

                    try {
                        cartViewModel.processCartItem(cartItem);
                    } catch (Exception e) {
                        DominosLog.log(LOG_TAG, e.getMessage());
                    }

                    // products is emptied before refilling, or items from the previous response
                    // would be listed twice.
                    products.clear();
                    populateCartLists(cartItem);

                    // Valid items are grouped first and enabled. Invalid items follow, disabled.
                    if (cartItem.validItems != null && cartItem.validItems.size() > 0) {
                        groupAndEnableProducts(cartItem.validItems, true);
                    }
                    if (cartItem.invalidItems != null && cartItem.invalidItems.size() > 0) {
                        groupAndEnableProducts(cartItem.invalidItems, false);
                    }
                    int count = MyApplication.getInstance().getCartItemCount();
                    // The plural title is used only for counts above 1, so 0 and 1 both use the
                    // singular string.
                    if (count > 1) {
                        tvTitle.setTextWithArgs(getString(R.string.cart_multiple_count), new String[]{count + ""});
                    } else {
                        tvTitle.setTextWithArgs(getString(R.string.cart_single_count), new String[]{count + ""});
                    }
                    cartItemListAdapter.setEditMode(editMode, deliveryInstructionText);
                    updateOfferUi();

                    if (advanceOrderTimes.size() > 0) {
                        if (!editMode) {
                            cvAdvanceTime.setVisibility(View.VISIBLE);
                        } else {
                            cvAdvanceTime.setVisibility(View.GONE);
                        }
                    } else {
                        cvAdvanceTime.setVisibility(View.GONE);
                    }
                    refreshAdobeProducts();
                    showDeliveryInfo(cartItem.information);
                    updateCartPrices();

                    // Gson writes an empty list as "[]", so the product list is stored even when
                    // it has no entries.
                    final String _temp = new Gson().toJson(products);
                    if (!StringUtils.isEmpty(_temp))
                        PrefsUtil.putString(CartActivity.this, "pref_cart_items", _temp);
                    if (!StringUtils.isEmpty(cartItem.discount))
                        PrefsUtil.putString(CartActivity.this, "pref_cart_discount", cartItem.discount);
                    // The e-voucher check runs only when every item succeeded and the call came
                    // from a cart refresh.
                    if (cartItem.status.equals("SUCCESS") && isRefreshCart) {
                        checkEvoucherAndProceed();
                    }
                    loadCartFromServer();
                    try {
                        String paymentOptionId = "";
                        String promoCode = "";
                        String discount = "";
                        String strikePrice = "";

                        if (paymentOptions != null && !StringUtils.isEmpty(paymentOptions.paymentId)) {
                            paymentOptionId = paymentOptions.paymentId;
                        }
                        if (cartItem.explicitPromo != null && !StringUtils.isEmpty(cartItem.explicitPromo.promoCode)) {
                            // The promo code is reported only while the offer card is visible and
                            // shows the "offer applied" text.
                            if (cvOfferDetails.getVisibility() == View.VISIBLE) {
                                if (tvNewOfferApplied.getText().toString().equalsIgnoreCase(getString(R.string.text_offer_applied_two))) {
                                    promoCode = cartItem.explicitPromo.promoCode;
                                }
                            }
                        }
                        discount = cartItem.discount;
                        strikePrice = cartItem.strikePrice;
                        String lastPaymentMethod="";
                        if(lastPaymentOption!=null ){
                            if (lastPaymentOption.paymentOption != null && !StringUtils.isEmpty(lastPaymentOption.paymentOption.paymentId)) {
                                lastPaymentMethod = lastPaymentOption.paymentOption.paymentId;
                            }
                        }
                        MoengageUtils.trackCartViewed(paymentOptionId, promoCode, discount, strikePrice, lastPaymentMethod,products,CartActivity.this);

                    } catch (Exception ex) {
                        DominosLog.log(LOG_TAG, ex.getMessage());
                    }
                }
            } else {
                nsvCart.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
                rlBottomView.setVisibility(View.GONE);
                ivBack.setImageResource(R.drawable.back_white);
                editMode = false;
                // Only the first error is shown, and nothing is shown for an empty error list.
                if (cartItem.errors.size() > 0) {
                    Util.showErrorDialog(CartActivity.this, cartItem.errors.get(0).displayMsg, cartItem.errors.get(0).header);
                }
            }
            // These run for every branch except the train-delivery early return.
            setupContactLessCard();
            trackZeroContactImpression();
        }
    }


    // ── Members the screen calls that its parts did not declare (written at the join) ──────────

    /** Ends the location wait when no fix came within its time. */
    private final Runnable dismissRunnable = () -> DialogUtil.hideProgressDialog();
    private boolean savedCardVerified;

    @Override
    public void onAddNewAddress() {
        openStorePicker(latitude, longitude, true);
    }

    /** The sheets tell the cart the user's saved cards were unlocked by OTP. */
    public void setSavedCardVerified(boolean verified) {
        savedCardVerified = verified;
    }

    /** The wallet sheet linked (or unlinked) the wallet; the payment sheet is told next time. */
    public void setPaytmWalletLinked(boolean linked) {
        isAdvanceOrder2 = linked;
    }

    /** The address (delivery) or the store (pick-up) and the payment row above the pay button. */
    private void showAddressPayment() {
        boolean delivery = PrefsUtil.getBoolean(this, "pref_is_delivery", false);
        layoutNewCartAddressPayment.setVisibility(View.VISIBLE);
        rlNewAddressView.setVisibility(delivery && address != null ? View.VISIBLE : View.GONE);
        tvNewAddAddressView.setVisibility(delivery && address == null ? View.VISIBLE : View.GONE);
        rlNewPickupView.setVisibility(delivery ? View.GONE : View.VISIBLE);
        if (delivery && address != null) {
            tvNewAddress.setText(!StringUtils.isEmpty(address.formatted_address) ? address.formatted_address
                    : (address.building_number == null ? "" : address.building_number + ", ") + (address.street_name == null ? "" : address.street_name));
        }
        updateCheckoutView();
    }

    /** The pay button reads as ready once a payment option is chosen. */
    private void updateCheckoutView() {
        tvNewPlaceOrder.setAlpha(paymentOptions != null ? 1f : 0.5f);
    }

    private void showTermsAndConditions(ArrayList<String> tnc) {
        DialogUtil.showAlertDialog(this, getString(R.string.title_terms), TextUtils.join("\n", tnc), getString(R.string.util_ok), null);
    }

    private void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    /** The payment row, and the tip section, which depends on the payment (no tip with cash or a wallet). */
    private void refreshPaymentView() {
        if (paymentOptions != null) showPaymentOption(paymentOptions);
        updateTipSectionVisibility();
    }

    /** "Remove tip" shows while a tip is on the cart. */
    private void updateTipViews() {
        boolean tipped = !"0".equals(PrefsUtil.getString(this, "selected_tip_amount", "0"));
        tvRemoveTip.setVisibility(tipped ? View.VISIBLE : View.GONE);
    }

    private void refreshPaymentViews() {
        refreshPaymentView();
    }

    /** The cart is empty: the local cart and the lists go too. */
    private void clearCartData() {
        CartORM.clearCart(this);
        products.clear();
        cartProducts.clear();
        if (cartItemListAdapter != null) cartItemListAdapter.notifyDataSetChanged();
    }

    /** Shows the cart without going on to checkout (the address or payment still has to be chosen). */
    private void updateCartView(boolean showProgress) {
        showAddressPayment();
        updateCartPrices();
    }

    /** The lines that can be shown: with a product and a quantity above zero. */
    private ArrayList<ServerCartItem.Product> filterValidProducts(ArrayList<ServerCartItem.Product> list) {
        ArrayList<ServerCartItem.Product> out = new ArrayList<>();
        if (list == null) return out;
        for (ServerCartItem.Product p : list) {
            if (p != null && p.product != null && !"0".equals(p.quantity)) out.add(p);
        }
        return out;
    }

    /** The payment selector waits for the payment options (applyLastPaymentOption ends the wait). */
    private void loadPaymentState() {
        paymentModeProgressBar.setVisibility(View.VISIBLE);
        tvNewSelectPaymentMode.setEnabled(false);
        tvNewSelectPaymentMode.setAlpha(0.5f);
    }

    private String getProductIdString(String prefix) {
        return prefix + (productIds == null ? "" : TextUtils.join(",", productIds));
    }

    /** Location permission was refused: the store map opens at the place the IP address gave. */
    private void handleLocationPermissionDenied() {
        openStorePicker(PrefsUtil.getDouble(this, "ip_latitude", 0.0), PrefsUtil.getDouble(this, "ip_longitude", 0.0), false);
    }

    /** The cart reached a loyalty slab (no further slab is left to reach). */
    private boolean isCartEligibleForLoyalty() {
        try {
            return hasNoEligibleSlabs();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /** Shows the cart's lines (the grouped products of the last answer). */
    private void updateCartViews() {
        if (cartProducts != products) {
            cartProducts.clear();
            cartProducts.addAll(filterValidProducts(products));
        }
        if (cartItemListAdapter != null) cartItemListAdapter.notifyDataSetChanged();
        if (upsellItemListAdapter != null) upsellItemListAdapter.notifyDataSetChanged();
    }

    /** Drops a stored address id whose address is no longer saved. */
    private void updateSavedAddressPreference() {
        String id = PrefsUtil.getString(this, "address_id", "");
        if (!StringUtils.isEmpty(id) && SavedAddressORM.getSavedAddress(this, !PrefsUtil.getBoolean(this, "is_login", false), id) == null) {
            PrefsUtil.remove(this, "address_id");
        }
    }

    private void setupUpsellItems() {
        boolean show = !editMode && upsellProducts != null && !upsellProducts.isEmpty();
        rvUpsellItems.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isLocationEnabled() {
        return LocationUtil.isLocationEnabled(this);
    }

    private void applyLottieComposition(boolean submitPolicyOnLoad, LottieComposition composition) {
        playTipHeartAnimation(composition);
    }

    private void playOfferAnimation(String url, boolean isLoyalty) {
        if (!StringUtils.isEmpty(url)) playLottieAnimation(url);
    }

    /** The cart's recommended items, from the cart answer. */
    private void showCrossSellItems(CartReorderResponse response) {
        if (response != null && response.data != null) onUpsellItemsLoaded(response.data.cart);
    }

    /** Any tap on the cart ends the order timer banner. */
    private void toggleBannerVisibility(boolean visible) {
        if (!visible) hideTimer(true);
    }

    private void setBannerVisibility(boolean visible) {
        toggleBannerVisibility(visible);
    }

    /** A custom tip outside the bounds: the tip's error under the tip card. */
    private void showTipRangeError(String message, long tipValue) {
        showTipError(true, message);
    }

    private void setLoading(boolean loading) {
        if (loading) DialogUtil.showProgressDialog(this, false);
        else DialogUtil.hideProgressDialog();
    }

    /** The store and order type of every cart request. */
    private void addQueryParams(Map<String, String> query) {
        query.put("storeId", PrefsUtil.getString(this, "pref_store_id", ""));
        query.put("deliveryType", PrefsUtil.getBoolean(this, "pref_is_delivery", false) ? "D" : "P");
    }

    /** The store, order type, loyalty card and the tip of every cart body. */
    private void addBodyParams(JsonObject body) {
        Util.addCommonRequestParams(this, body);
        addTipProperties(body);
    }

    /** stop: the recommended items stop scrolling by themselves. */
    private void updateUpsellState(boolean stop) {
        if (stop && upsellItemListAdapter != null) upsellItemListAdapter.stopAutoScroll();
    }

    private void startScreenLoadTrace() {
        DominosLog.log(TAG, "screen load: Cart Screen");
    }

    /** The first cart with deal items: the mix-and-match use is recorded once. */
    private void showEdvMixMatchSheet(ArrayList<CartItemModel> items) {
        PrefsUtil.putBoolean(this, "edv_mix_match_first_time_used", true);
        trackEdvMixMatch(items);
    }

    private String getAdvanceOrderInfo() {
        return StringUtils.isEmpty(selectedDate) ? "ASAP" : selectedDate + " " + selectedTime;
    }

    /** Opens the order-time choice with the store's slots. */
    private void showAdvanceOrderOptions(boolean refresh) {
        mAdvanceRootView.setVisibility(View.VISIBLE);
        loadAdvanceTimeSlots();
    }

    private void openKnowMore() {
        startActivity(new Intent(this, com.Bralenor.activity.reward.EnrollNowRewardActivity.class));
    }

    /** Removes a line (its quantity becomes 0). */
    private void removeProduct(int position) {
        if (position < 0 || position >= products.size()) return;
        ServerCartItem.Product product = products.get(position);
        product.quantity = "0";
        ArrayList<ServerCartItem.Product> itemList = new ArrayList<>();
        itemList.add(product);
        reloadCartItems(3, itemList, false, false);
    }

    /** After a payment option is chosen: a dropped tip goes, and the cart is recalculated for it. */
    private void continueWithOrder(boolean dropTip, boolean isInitialLoad) {
        if (dropTip) clearTipPrefs();
        refreshPaymentView();
        if (!isInitialLoad) refreshCart();
    }

    /** The lines are shown once the answer's products are grouped (posted after them). */
    private void refreshValidItems() {
        nsvCart.post(this::updateCartViews);
    }

    /** Puts the recommended items in the order the recommendations give. */
    private void refreshAdobeProducts() {
        if (upsellProducts == null || upsellProducts.isEmpty()) return;
        ArrayList<ServerCartItem.Product> ordered = filterUpsellProducts(new ArrayList<>(upsellProducts));
        upsellProducts.clear();
        upsellProducts.addAll(ordered);
        if (upsellItemListAdapter != null) upsellItemListAdapter.notifyDataSetChanged();
    }

    private void scrollToWalletCard() {
        nsvCart.smoothScrollTo(0, mDominosWalletCard.getBottom());
    }

    /** The tip options of the cart shown again (the arrow next to the tip). */
    private void showTipOptions() {
        if (cartItem == null || cartItem.tipsDTO == null || cartItem.tipsDTO.tipMainLayout == null) return;
        showTipOptions(tipAmountOptions, cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getMinTipAmount(),
                cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getMaxTipAmount(),
                cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getErrorMsg(), checkboxTip.isChecked());
    }
}
