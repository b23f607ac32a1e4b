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
import com.Bralenor.R;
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

/**
 * The activity is itself the listener for cart actions, cart item events, checkbox toggles,
 * address actions and animator callbacks, so it implements all of those interfaces.
 */
public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {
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
            result -> handleActivityResult(result)
    );

}
