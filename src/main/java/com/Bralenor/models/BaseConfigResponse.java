/*
 * Holds the app's base configuration as Gson deserialises it. Public fields match JSON keys by
 * name, with @SerializedName on sgOneClickConfig, and @Keep stops shrinking so reflection still
 * finds the fields. Field initialisers give the values a fresh instance starts with, and fields
 * without one start at Java's zero, false or null. Nested classes group related settings. Other
 * code reads the fields directly, as PushNotificationHandler does with analytics and
 * isInHouseNotificationEnabled.
 */
package com.Bralenor.models;

import androidx.annotation.Keep;

import com.Bralenor.Constants;
import com.Bralenor.models.bogo.BogoDetails;
import com.Bralenor.models.next_gen_home.MenuSequenceResponse;
import com.Bralenor.nexgencoupons.data.models.NextGenCouponsConfig;
import com.Bralenor.sgoneclick.data.models.SGOneClickConfigResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
@SuppressWarnings("CanBeFinal")
public class BaseConfigResponse extends BaseResponseModel {
    public String googleAPIKey;
    // menu (product cards, collections)
    public boolean isPizzaUpgradeEnabled;
    public boolean isProductRatingEnabled;
    public boolean isCrossSellEnabled;
    public boolean isCrossSellAlgoEnabled;
    public long orderProcessTime;
    public long orderConfirmationTimer;
    public long advanceOrderResetTimeStamp;
    public long appResetTimeStamp;
    public String ad_page_name = "ngpostorder";
    public String iky = "YOUR_IKY_KEY_HEX";
    /**
     * The map is keyed by Integer, so its JSON object keys must parse as integers for Gson to fill
     * it.
     */
    public HashMap<Integer, String> ratingTags;
    public String deliveryCharge;
    public String cdnbaseurl;
    public String catalogImageBaseUrl;
    public String tnclink;
    public String playstoreurl;
    public boolean isForceEnglish;
    public String incorrectCardError;
    public int extracheesecount;
    public boolean showExtraCheeseOption;
    public int maximumcartitems;
    /**
     * This and the other explicit false initialisers match Java's default, so they change nothing
     * for a fresh instance.
     */
    public boolean isSavedCardFeatureDisabled = false;
    public boolean showTrackView;
    public boolean showAllPaymentAdvanceOrder;
    public String videobaseurl;
    public String paymentOptionUrl;
    public NextGenCouponsConfig nexGenCoupon;

    /**
     * Boxed with no initialiser, so it is null until the config sets it, and readers must handle
     * three states.
     */
    public Boolean hitValidateApi;
    public boolean isLoyaltyEnable;
    public String support;
    public boolean useWallet = false;
    public boolean isDefaultWalletApplied;
    public ArrayList<String> hidePaymentMethodsForWallet;
    public String customercareemail;
    public int maxShownDistance;
    public String leftmenu_url;
    public long locationCacheTime;
    public long locationNotificationCacheTime;
    public int locationPopUpTimeInSec;
    public ConfigFeedbackModel feedback;
    public String questionaireId;
    /**
     * Read by PushNotificationHandler, which treats a null analytics block as MoEngage enabled.
     */
    public Analytics analytics;
    public boolean isDelAcDis = false;
    public boolean isFeadbackEnable = false;
    public boolean isEdvDiscountEnable = false;
    public boolean isCouponDiscountEnable = false;
    public boolean isDiscountViewEnable = false;
    public boolean isDataDogRumEnable = false;
    public int searchRadiusOnMapPickUp;
    public int upfrontResultsInPickUp;
    public int storeNotFoundCounter;
    public int storeSearchViewVisibilityCounter;
    public int timeout;
    public RazorpayTxStatusTime razorpayTxStatusTime;
    public boolean isOnlyDelivery = false;
    /**
     * Starts at -1 rather than 0 until the config supplies a value.
     */
    public int locationTimeToolTipInSec = -1;
    public SoftUpdateConfig softUpdate;
    public CallSgApiForDeliveryETA callSgApiForDelvETA;
    public boolean disableXlabsDeliveryETA;
    public String trackOrderSecondaryMessage;

    public boolean showFormattedAddress;
    public NGPOSound sound;
    public String bottomnavigation_url;

    public String homePickupText;
    public DriveNPickReady driveNPickDetails;
    public boolean enableManualPickUpFlow;
    public AddressPlaceholderTexts addressPlaceholderTexts;
    public VehicleDetail vehicleDetails;

    public HashMap<String,String> categories_for_singular;
    /**
     * refresh_app_config_time and latLonAccuracy below both start at 0.
     */
    public int refresh_app_config_time = 0;
    public long comboProductScreenTime;
    public String crossSellRecommendationHeader;
    public String dsCrossSellCachingTime;
    public boolean isBatchAPIEnable;
    public AddOnBanner addonBanner;

    public int latLonAccuracy = 0;
  public WeatherApiModels.EventInfo eventInfo;
  public WeatherApiModels.UserInfo userInfo;
    /**
     * Defaults to 30, while isDuplicateOrderRequired below starts false.
     */
    public int duplicateOrderTimeInMin = 30;
    public boolean isDuplicateOrderRequired = false;
    public boolean isAmazonPaySheetEnabled;

  /**
   * Defaults to five; quickOrderCount below also starts at five, and takeAwayStoreCount at one.
   */
  public int maxCrossSellRecommendationShown = 5;
  public HashMap<String,String> pAmtE;

  public boolean multiDeliveryInstructionsAllowed;
  public NGPORetry nextGenPostOrderStatusRetryLogic;
  /** Delivery orders are tracked on the next-generation tracking screen (NextGenTrackingHelper). */
  public boolean nextGenPostOrderTracking = true;
  public ABTesting abTesting;
  public EdvRebranding edvRebranding;
  public EdvMixMatch edvMixMatch;
  public int quickOrderCount = 5;
  public int takeAwayStoreCount = 1;
  public int ampEventUploadTimeInSec = 1;
  public int amplitudeAppLaunchEventFireTime;
  public boolean validateCardWithLuhn = true;
  public long autoCompleteDebounceTimeInMillis = 500;
  public String appLauncherResponse = "default";

  public boolean isIrctcWorking;

  public ArrayList<String> iExModules;
  /**
   * Explicitly null; it stays null unless the config sends a URL.
   */
  public String elasticApiUrl = null;
  public Boolean isNextGenHomeCachingRequired = false;
  public Boolean isComboCachingRequired = false;
  public Boolean isReorderCachingRequired = false;
  /**
   * Unlike the boxed flags around it, this one has no initialiser and starts null, so unboxing it
   * unchecked throws NullPointerException.
   */
  public Boolean callLastSuccessfullApi;
  public int aerialDistanceToShowAddress = 2000;
  public MenuSequenceResponse menuSequencingData;
  public LanguageTnc languageTnc;
  /**
   * One of the few boxed flags that default to true, alongside isInHouseNotificationEnabled.
   */
  public Boolean fetchOptionsFromUnified = true;
  public LoyaltyProgramEnrollCartDetail loyaltyProgramEnrollCartDetail;
  public UpgradeConfigModel upgrade;
  public int ucrOrderPeriod = 30;
  public Boolean isNextGenProductTagsDisabled = false;
  public MenuProductUpsell menuProductUpsell;
  public String offerNudgeText;
  public Boolean isDynamicSplashDisabled = false;

  public UpgradeCrust upgradeCrust;
  public CvvLessConfig cvvLessConfig;
  public Boolean isNxgOfferEnable = false;
  public boolean isTrueCallerLoginDisabled=false;
  public boolean isShowMyAddresses;
  public Payment payment;
  public String guaranteesLoginMsg;
  public String guaranteesTimeLoginMsg;
  /**
   * otpTimer starts at 45, and otpTimerThreshold below starts at 5.
   */
  public int otpTimer=45;
  /**
   * The underscore is only a digit separator: 60_000 is the integer 60000, held as a long.
   */
  public long ringtoneTimer=60_000;
  public int nghVideoLoopCount;
  public boolean disableXLabsNghInfluencerExp;
  public boolean saveCardDefaultCheckbox;
  public LoyaltyThankyouText loyaltyThankyouText;
  /**
   * The field name starts with a capital letter; Gson still matches the JSON key
   * MediumToRegularCoupon exactly.
   */
  public MediumToRegularCouponConfig MediumToRegularCoupon;
  public boolean isSurpriseGiftEnable;
  /**
   * Boxed Long with no initialiser, so it is null until set; hideOrderForSomeOneElse below is
   * likewise a null Boolean until set.
   */
  public Long bpgLoginAutoScroll;
  public int otpTimerThreshold = 5;
  public Boolean disableXlabsExclCouponCart = false;
  public String dsCrossSellVariant = null;
  public boolean showTakeawayTextUnserviceableStore = true;
  public Boolean hideOrderForSomeOneElse;
  /** The map style (Google Maps style JSON) the store map draws with; none for the default style. */
  public String dynamicMapJson;
  public ContactLessDeliveryResponse noContactDeliveryCV4;
  public ContactLessDeliveryResponse noContactPickupCV4;
  public BogoDetails bogoDetails;
  //this will contain all the deliver intruction list;
  public ArrayList<String> deliveryInstructionsV1;

  public PrefixLoyalty prefixLoyalty;
  public boolean showOneClickReorderTimer;
  public boolean showOneClickOrderCancel;
  public long feedbackOrderShownLimitInSec;

  public boolean isEdvIrctcOff;
  public long orderConfirmationInterval;
  public long orderProcessTimeInSec;
  public long orderProcessTimeForUpiInSec;
  public long orderProcessTimeForWalletInSec;
  public boolean fingerPrintApiFeatureEnable;
  public boolean ipEnb;
  public boolean isDownloadInvoiceFeatureEnabled;
  /**
   * A regular expression matching one angle-bracket tag. In "<b>Hi</b>" it matches "<b>" and
   * "</b>", so replacing every match with empty text leaves Hi.
   */
  public String htmlTagStripper = "<[^>]*>";
  /**
   * Inner map values are wildcard-typed, so Gson fills them with its generic types (Double for
   * numbers, strings, lists, maps), and readers must cast.
   */
  public HashMap<String, HashMap<String, ?>> abConfig;
  public boolean disableOfferLandingPopup;
  public String dcEnabledStores;
  public boolean dcCustomizationDisabled;
  /**
   * Boxed, with a default of true. PushNotificationHandler unboxes it to gate in-house token
   * syncing and message handling.
   */
  public Boolean isInHouseNotificationEnabled=true;
  public boolean disableNextgenFallbackAPI = false;

  public boolean isCheckmrpItem = true;
  public boolean enaRuApi;

  /**
   * Starts as an empty SGOneClickConfigResponse rather than null; the annotation names the same
   * key as the field.
   */
  @SerializedName("sgOneClickConfig")
  public SGOneClickConfigResponse sgOneClickConfig=new SGOneClickConfigResponse();
  public boolean isManualLocatorEnable;
    /**
     * These are inner (non-static) classes, except Analytics. Each inner instance holds a reference
     * to an enclosing BaseConfigResponse, and creating one with new needs that enclosing instance.
     */
    public class AddressPlaceholderTexts {
        public String locationPlaceholderText;
        public String addressLinePlaceholderText;
        /**
         * dsFCTDL starts at Constants.defaultPageSize.
         */
        public int dsFCTDL = Constants.defaultPageSize;
    }

    /**
     * Both default sentences keep a literal XX inside the text.
     */
    public class EdvMixMatch {
        public String firstPizzaText = "You have saved XX till now! Add a second pizza";
        public String secondPizzaText = "Yay!! You saved XX";
    }

    public class EdvRebranding{
        public String homeEdvTitle;
        public String homeLogoUrl;
        public String cartTagUrl;
        public  String edvLandingPageTitle;
    }

  /**
   * Static, unlike its siblings, so it can be created without a BaseConfigResponse.
   * isMoengageEnables defaults to true, matching the handler's treatment of a missing block.
   */
  public static class Analytics {
    public boolean isMoengageEnables = true;
  }

  public class NGPOSound {
        /**
         * Boxed: playSound defaults to false and soundUrl to null.
         */
        public Boolean playSound = false;
        public String soundUrl = null;
    }

    public class DriveNPickReady{
        public String driveNPickReadyMessage;
        public String driveNPickReadyTime;
    }

    public class RazorpayTxStatusTime{
        public int totalTime;
        public int nextCallTime;
    }

    public class SoftUpdateConfig{
        public boolean enable;
        public int updateNudgeVisibleCount;
        public int flushAfterHours;
        public String installNudgeCta;
        public String installNudgeMessage;
        public int installNudgeVisibleCountPerSession;
        public long installNudgeCloseTimeStamp;
        public String updateVersion;
    }


    public class CallSgApiForDeliveryETA{
        public boolean callApi;
        public int time;
    }

    public class Gradiant {
        public String startColor;
        public String endColor;
        public String middleColor;
    }

    public class NGPORetry {
        /**
         * retryCount defaults to 12. apiDelay casts 15 to long before multiplying, giving 15000 as
         * a long.
         */
        public int retryCount = 12;
        public long apiDelay = (long) 15 * 1000;
    }

    public class MenuProductUpsell {
        public String productcodelist;
        public String header;
        public String productImgUrl;
    }

    public class LoyaltyProgramEnrollCartDetail {
        public boolean showEnrollWidgetOnCart;
        public boolean showEnrollEnableChecked;
        public String headingMsg;
        public String subMsg1;
        public String subMsg2;
        public boolean showNewTag;
    }

    public class LanguageTnc{
        public String englishTncText;
        public String hindiTncText;
    }

    public class VehicleDetail{
        public String placeholder;
        public int maxLength;
        public String placeholderheading;
    }
    public class AddOnBanner{
        public int position;
        public String contentType;
        public String featureType;
        public WidgetResponseData data;
    }

  public class LoyaltyThankyouText{
    public String leftText;
    public String topText;
    public String bottomText;
  }

  public class MediumToRegularCouponConfig{
        public boolean couponEnabled;
        public boolean offerstripVisible;
        public boolean popupVisible;
        public String couponCode;
        public String couponFor;
        public String couponHint;
        public String couponTitle;
        public String couponDescription;
        public String excludePizza;
   }

    public class Payment {
        public String paymentUrl;
        public String errorMessage;
    }

    public class CvvLessConfig {
        public String popupTitle;
        public String popupDesc;
        public String clickMsg;
    }

    /**
     * Reached through PrefixLoyalty.prefixCart: a list of keys and one prefix string.
     */
    public class PrefixCart{
        public ArrayList<String> keys;
        public String prefix;
    }

    /**
     * Groups a cart prefix block with a ledger prefix string.
     */
    public class PrefixLoyalty{
        public PrefixCart prefixCart;
        public String prefixLedger;
    }

}
