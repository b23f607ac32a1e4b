/*
 * Holds the app's fixed strings: log tags and messages for SMS one-time-password retrieval, and
 * the addresses of the backend endpoints the app calls. Most addresses are built when the class is
 * initialized, by joining values returned by Util (a base URL, an app path and a second base URL)
 * with fixed paths. Java runs these static initializers in textual order, and each composed field
 * reads only fields declared above it. Many addresses carry literal tokens such as xxx, yyy,
 * {storeId}, $site or :site, which nothing here fills in, so those strings are templates until a
 * value is substituted.
 */
package com.Bralenor;

import com.Bralenor.utils.Util;

/**
 * Every member is static and no constructor is declared, so Java supplies a public no-argument
 * one, although no member needs an instance. Because most fields come from method calls, the first
 * read of any non-constant field runs the whole initializer, including every Util call.
 */
public class Constants {
    /**
     * These tags and messages are neither final nor compile-time constants, so any code can
     * reassign them at run time. Reading one also triggers class initialization, which means the
     * Util calls below run even when only a log tag is wanted.
     */
    public static String otpTag = "otp";
    public static String smsReceiverTag = "SmsReceiver";
    public static String smsMessageKey = "message";
    /**
     * The success and failure messages form a pair and differ only in their last word, so a log
     * filter matching the shared prefix catches both outcomes.
     */
    public static String smsRetrieverSuccessMessage = "SmsRetrieverClient Success";
    public static String smsRetrieverFailureMessage = "SmsRetrieverClient Failed";
    /**
     * This value is computed once, during class initialization. If Util.getConfigValue throws, the
     * first access to Constants fails with ExceptionInInitializerError, and later accesses fail
     * with NoClassDefFoundError.
     */
    public static final String configValue = Util.getConfigValue();
    /**
     * baseUrl must be declared before every field that concatenates it. If it were moved below one
     * of them, that field would read the still-null reference and Java string concatenation would
     * silently produce "null/..." instead of failing.
     */
    public static final String baseUrl = Util.getBaseUrl();
    /**
     * The only address built on oloBaseUrl is paymentOptionsJsonUrl; every other composed address
     * uses baseUrl or appRootUrl.
     */
    public static final String oloBaseUrl = Util.getOloBaseUrl();
    public static final String appPath = Util.getAppPath();
    /**
     * appRootUrl equals baseUrl + appPath, so fields written either way produce the same string.
     * With baseUrl "B" and appPath "/P", both toppingsDataUrl and appRootUrl +
     * "/xxx/toppings/data" give "B/P/xxx/toppings/data".
     */
    public static final String appRootUrl = baseUrl + appPath;
    /**
     * The xxx segment is a literal placeholder inside the path. A value must replace it before the
     * request is made, or the literal text xxx is sent.
     */
    public static final String toppingsDataUrl = baseUrl + appPath + "/xxx/toppings/data";
    public static final String leftMenuDataUrl = baseUrl + appPath + "/leftMenu/data";
    /**
     * This address uses the placeholder style $storeId, while other fields use xxx, {storeId} or
     * :name. Code that fills in values must match the exact token each field contains.
     */
    public static final String storeDealsUrl = baseUrl + "/catalog-service/ve1/stores/$storeId/deals/all";
    public static final String menuDataUrl = baseUrl + appPath + "/xxx/menu/data";
    /**
     * The user id placeholder xxx sits in the path here, whereas addressCollectionUrl below has no
     * placeholder at all.
     */
    public static final String userAddressesUrl = baseUrl + "/customer-service/ve2/user/xxx/addresses";
    public static final String addressCollectionUrl = baseUrl + "/customer-service/ve2/user/addresses";
    /**
     * The query string already starts with "?", so any further parameter must be appended with
     * "&". The same applies to every address here that already contains "?".
     */
    public static final String cartOffersUrl = baseUrl + "/agg/ve1/cart-service/cart/xxx/offers?includePartnerOffer=true";
    public static final String aggCartUrl = baseUrl + "/agg/cart-service/ve1/cart/xxx";
    public static final String cartV2Url = baseUrl + "/cart-service/ve2/cart/xxx";
    /**
     * Two placeholders appear here: xxx for the cart and yyy for the promo code. Each must be
     * replaced separately.
     */
    public static final String cartPromoApplyUrl = baseUrl + "/agg/cart-service/ve1/cart/xxx/promo/yyy?includePartnerOffer=true";
    public static final String cartPromosDryRunUrl = baseUrl + "/nxg-middleware/ext/cart/v1/promos?mode=DRY_RUN";
    /**
     * This field is derived from aggCartUrl, so it inherits its xxx placeholder and must be
     * declared after it. The result is baseUrl + "/agg/cart-service/ve1/cart/xxx/items".
     */
    public static final String cartItemsUrl = aggCartUrl + "/items";
    /**
     * This gives the same path as cartPromoApplyUrl but without the ?includePartnerOffer=true
     * query.
     */
    public static final String cartPromoUrl = aggCartUrl + "/promo/yyy";
    public static final String menuBannerUrl = baseUrl + appPath + "/xxx/edv/banner/menu";
    public static final String orderValidationUrl = baseUrl + "/order-service/ve3/orders/validations";
    public static final String storeTimeSlotsUrl = baseUrl + "/locator-service/ve2/stores/xxx?timeSlots=true";
    public static final String advanceOrderTimeUrl = baseUrl + "/locator-service/ve2/stores/advanceorder-time";
    public static final String storeUrl = baseUrl + "/locator-service/ve2/stores/xxx";
    /**
     * Placeholders use braces here, {storeId} and {stationId}, whereas the time-slots variant on
     * the next line uses xxx and yyy.
     */
    public static final String storeStationUrl = baseUrl + "/locator-service/ve3/stores/{storeId}/stations/{stationId}";
    public static final String storeStationTimeSlotsUrl = baseUrl + "/locator-service/ve3/stores/xxx/stations/yyy?timeSlots=true";
    public static final String storesUrl = baseUrl + "/locator-service/ve2/stores";
    public static final String storesV3Url = baseUrl + "/locator-service/ve3/stores";
    public static final String nearestStoreUrl = baseUrl + "/locator-service/ve3/nearest-store";
    public static final String citiesUrl = baseUrl + "/locator-service/ve2/cities";
    public static final String serviceGuaranteeUrl = baseUrl + "/locator-service/ve2/service-guarantee/breakdown";
    public static final String validateCodeUrl = baseUrl + "/loginhandler/validatecode";
    public static final String forgotPasswordV3Url = baseUrl + "/sso-aggregation/ve3/forgotpassword";
    public static final String forgotPasswordV2Url = baseUrl + "/sso-aggregation/ve2/forgotpassword";
    public static final String forgotPasswordV4Url = baseUrl + "/sso-aggregation/ve4/forgotpassword";
    public static final String forgotPasswordUrl = baseUrl + "/loginhandler/forgotpassword";
    public static final String fingerprintUrl = baseUrl + "/sso-aggregation/ve2/finger-print";
    public static final String anonymousUserLoginUrl = baseUrl + "/loginhandler/anonymoususer";
    public static final String socialLoginUrl = baseUrl + "/loginhandler/sociallogin";
    public static final String refreshTokenUrl = baseUrl + "/loginhandler/refreshtoken";
    public static final String refreshTokenAnonymousUrl = baseUrl + "/loginhandler/refreshtokenanonymous";
    public static final String loginUrl = baseUrl + "/loginhandler/login";
    public static final String updateUserUrl = baseUrl + "/loginhandler/updateuser";
    public static final String logoutUrl = baseUrl + "/sso-aggregation/ve1/logout";
    public static final String submitOrderV4Url = baseUrl + "/order-service/ve4/orders/submit";
    public static final String submitOrderV5Url = baseUrl + "/order-service/ve5/orders/submit";
    public static final String favouriteProductsUrl = baseUrl + "/customer-service/ve1/user/favourites/products";
    public static final String appConfigUrl = baseUrl + "/api/ve1/app-config";
    public static final String sgEligibleUrl = baseUrl + "/order-service/ve1/sg/eligible";
    public static final String activeOrdersUrl = baseUrl + "/order-service/ve3/orders?active_orders=true";
    public static final String oneClickCreateUrl = baseUrl + "/order-service/ve1/sg/one-click/create";
    public static final String notificationDeviceUrl = baseUrl + "/api/notification/ve1/customer/device";
    public static final String liveNotificationDeviceUrl = baseUrl + "/order-service/ve1/live/notification/device/details";
    /**
     * The query holds two placeholders, eventId=xxx and orderId=yyy, and one fixed flag,
     * fetchFromPos=false.
     */
    public static final String orderStatusUrl = baseUrl + "/order-service/ve1/sg/status?eventId=xxx&orderId=yyy&fetchFromPos=false";
    /**
     * The address ends in "/" so that an id appended directly completes the path; appending text
     * that starts with "/" would produce "//". The same holds for every other address here that
     * ends in a slash.
     */
    public static final String orderFeedbackUrl = baseUrl + "/order-service/ve1/orders/feedback/";
    public static final String ordersUrl = baseUrl + "/order-service/ve1/orders";
    /**
     * Only pageNo is a placeholder (xxx); the page size is fixed in the string at 10 and does not
     * follow defaultPageSize.
     */
    public static final String ordersPagedUrl = baseUrl + "/order-service/ve3/orders?pageNo=xxx&pageSize=10";
    public static final String orderDetailUrl = baseUrl + "/order-service/ve3/orders/xxx";
    public static final String cancelOrderUrl = baseUrl + "/order-service/ve3/orders/cancel";
    public static final String cancellationPolicyUrl = baseUrl + "/order-service/ve3/orders/cancellationpolicy";
    public static final String easyFavouritesUrl = baseUrl + "/order-service/ve1/orders/favourites/easy?userId=xxx";
    /**
     * The words "number" and "orderId" are the placeholder tokens here, unlike the xxx style used
     * elsewhere.
     */
    public static final String trackerOrderUrl = baseUrl + "/tracker-service/ve2/orders?mobile=number&order=orderId";
    public static final String sendUserTrackerStatusUrl = baseUrl + "/tracker-service/ve3/orders/sendusertrackerstatus";
    public static final String trackerStatusUrl = baseUrl + "/tracker-service/ve2/orders/xxx";
    public static final String easyFavouritesBaseUrl = baseUrl + "/order-service/ve1/orders/favourites/easy/";
    public static final String pnrUrl = baseUrl + "/api/ve1/locator-service/pnr/";
    public static final String promoTncUrl = baseUrl + "/promo-service/ve1/promo/xxx/tnc";
    public static final String irctcOrdersUrl = baseUrl + "/order-service/ve1/orders/irctc?userId=xxx";
    public static final String irctcBannerTncUrl = baseUrl + appPath + "/irctc/irctc_banner_tnc";
    public static final String alertsUrl = baseUrl + "/alert-service/ve1/alerts";
    public static final String irctcOrderBaseUrl = baseUrl + "/order-service/ve1/orders/irctc/";
    public static final String amazonPayVerifyUrl = baseUrl + "/payment-verify-service/ve3/orders/transaction/xxx/amazon_pay";
    public static final String leftNavCartOffersUrl = baseUrl + "/agg/ve1/leftnav/store/xxx/cart/offers?includePartnerOffer=true";
    public static final String aggregateOffersHomeUrl = baseUrl + "/nxg-middleware/ext/cart/v1/aggregateOffers?view=HOME_V3";
    public static final String validateAndTagUrl = baseUrl + "/nxg-middleware/ext/promo/v1/validateAndTag";
    public static final String aggregateOffersSavingsUrl = baseUrl + "/nxg-middleware/ext/cart/v1/aggregateOffers?sortOn=SAVINGS&lang=en";
    public static final String combinedOffersUrl = baseUrl + "/agg/cart-service/promo/xxx/combinedOffers?includePartnerOffer=true&sortOn=SAVINGS&forLeftNav=yyy";
    public static final String leftNavOffersUrl = baseUrl + "/agg/ve1/leftnav/store/xxx/offers";
    public static final String recommendationsUrl = baseUrl + "/order-service/ve1/orders/favourites/recommendations?userId=xxx";
    public static final String deeplinkCategoriesUrl = baseUrl + "/api/ve1/catalog/categories/deeplinking?url=xxx";
    /**
     * orderTime= ends the string, so a value appended directly becomes the orderTime parameter,
     * while storeId and order are the xxx and yyy tokens.
     */
    public static final String trackOnMapUrl = baseUrl + "/order-service/ve1/orders/tracker/trackOnMap?storeId=xxx&order=yyy&orderTime=";
    public static final String onePassReorderUrl = baseUrl + "/agg/order-service/ve1/orders/onePassReOrder";
    /**
     * This address has three placeholders, xxx, yyy and zzz, for mobile, orderTransactionId and
     * consultBalance in that order.
     */
    public static final String paytmBalanceUrl = baseUrl + "/order-service/ve4/user/wallet/paytm/balance?mobile=xxx&orderTransactionId=yyy&consultBalance=zzz";
    public static final String paytmLinkUrl = baseUrl + "/order-service/ve4/user/wallet/paytm/link";
    public static final String paytmVerifyUrl = baseUrl + "/order-service/ve4/user/wallet/paytm/verify";
    public static final String evoucherResetPinUrl = baseUrl + "/order-service/ve3/evoucher/xxx/reset_pin";
    public static final String paymentOtpUrl = baseUrl + "/payment-service/ve1/orders/xxx/otp";
    public static final String transactionPromoUrl = baseUrl + "/order-service/ve3/orders/transaction/xxx/promo/yyy";
    public static final String transactionBaseUrl = baseUrl + "/order-service/ve4/orders/transaction/";
    public static final String transactionStatusUrl = baseUrl + "/order-service/ve3/orders/transaction/xxx?mobile=yyy&fetchOrderSummaryOnWait=zzz";
    public static final String irctcSaveUrl = baseUrl + "/order-service/ve1/orders/irctc/save";
    public static final String irctcValidateOtpUrl = baseUrl + "/order-service/ve1/orders/irctc/validateOtp";
    /**
     * The cancelReason value is already percent-encoded (%20). Encoding the whole address again
     * would turn each % into %25 and change the reason text the server receives.
     */
    public static final String reorderCancelUrl = baseUrl + "/order-service/ve3/orders?dominosOrderNo=xxx&storeId=yyy&orderHistoryId=zzz&cancelReason=Single%20Click%20Reorder%20User%20Cancelled";
    public static final String paytmWalletSubmitUrl = baseUrl + "/payment-verify-service/ve3/orders/paytm_wallet/submit?processDirect=true";
    public static final String paytmPgSubmitUrl = baseUrl + "/payment-verify-service/ve4/orders/paytm_pg/submit?processDirect=true";
    public static final String paytmPgVerifyUrl = baseUrl + "/payment-verify-service/ve3/orders/xxx/paytm_pg";
    public static final String mealDataUrl = appRootUrl + "/xxx/meal/data";
    public static final String sendTrackerStatusUrl = baseUrl + "/tracker-service/ve2/sendtrackerstatus";
    public static final String storesPickupUrl = baseUrl + "/locator-service/ve2/stores?store_type=p";
    public static final String walletBalanceUrl = baseUrl + "/wallet-service/ve2/wallet/balance";
    public static final String walletBalanceNextgenUrl = baseUrl + "/nxg-middleware/ext/wallet/ve2/wallet/balance";
    public static final String cardUrl = baseUrl + "/saved-card-service/ve4/card/xxx";
    public static final String cardsUrl = baseUrl + "/saved-card-service/ve4/cards";
    public static final String cardsV5Url = baseUrl + "/saved-card-service/ve5/cards";
    public static final String tncUrl = baseUrl + "/tnc/ve1";
    public static final String issueCategoriesUrl = baseUrl + "/ucr-api/api/getIssueCategories";
    public static final String feedbacksUrl = baseUrl + "/ucr-api/api/feedbacks";
    public static final String issueCategoriesV2Url = baseUrl + "/ucr-api/api/v2/getIssueCategories";
    public static final String sidesUrl = baseUrl + "/recommendation-service/ve1/sides";
    public static final String rewardsUrl = baseUrl + "/recommendation-service/ve1/rewards";
    public static final String storesByCityUrl = baseUrl + "/locator-service/ve3/stores/city/";
    /**
     * This string is identical to storesV3Url: both are baseUrl + "/locator-service/ve3/stores".
     */
    public static final String storeListUrl = baseUrl + "/locator-service/ve3/stores";
    public static final String gmapUrl = baseUrl + appPath + "/gmap";
    public static final String menuSortingUrl = baseUrl + "/recommendation-service/ve1/sorting/menu/list";
    public static final String duplicateOrderCheckUrl = baseUrl + "/order-service/ve3/orders/checkDuplicateOrder";
    public static final String autocompleteUrl = baseUrl + "/locator-service/ve2/autocomplete";
    public static final String geocodeUrl = baseUrl + "/locator-service/ve2/geocode";
    public static final String customerFeedbackSaveUrl = baseUrl + "/customer-service/ve1/customer-feedback/save";
    public static final String questionsUrl = baseUrl + appPath + "/questions/";
    public static final String loyaltyRegisterUrl = baseUrl + "/customer-service/ve1/loyalty/register";
    public static final String potpFaqUrl = appRootUrl + "/widgetcontent/potp_faq_data";
    public static final String potpInfoUrl = appRootUrl + "/widgetcontent/potp_info";
    /**
     * The store id placeholder uses braces, {storeId}, the same style as storeStationUrl.
     */
    public static final String potpMenuUrl = baseUrl + "/catalog-service/ve1/potp/stores/{storeId}/menu";
    public static final String landingAnimationUrl = appRootUrl + "/animation/LandingPageAnimation_WithPizza.json";
    public static final String loyaltyUserUrl = baseUrl + "/customer-service/ve1/loyalty/user?loyaltySync=true";
    public static final String customerDetailsUrl = baseUrl + "/customer-service/ve2/user/details";
    public static final String walletBalanceV3Url = baseUrl + "/wallet-service/ve3/wallet/balance";
    public static final String walletBalanceNextgenV3Url = baseUrl + "/nxg-middleware/ext/wallet/ve3/wallet/balance";
    public static final String loyaltyStatementsUrl = baseUrl + "/wallet-service/ve2/wallet/statements/LOYALTY";
    public static final String loyaltyStatementsNextgenUrl = baseUrl + "/nxg-middleware/ext/wallet/ve2/statements/LOYALTY";
    public static final String loyaltyOptOutUrl = baseUrl + "/customer-service/ve1/loyalty/user/opt-out";
    /**
     * The path ends in the literal segment pageNo rather than a number or query parameter; nothing
     * here substitutes it. The nextgen variant below has the same shape.
     */
    public static final String loyaltyStatementsPagedUrl = baseUrl + "/wallet-service/ve2/wallet/statements/LOYALTY/pageNo";
    public static final String loyaltyStatementsNextgenPagedUrl = baseUrl + "/nxg-middleware/ext/wallet/ve2/statements/LOYALTY/pageNo";
    public static final String milestoneStatusUrl = baseUrl + "/promo-service/ve1/promo/milestone/xxx/status";
    public static final String binValidateUrl = baseUrl + "/nxg-middleware/ext/promo/v1/bin/validateAndFetchBinPGDetails";
    public static final String tncOfferUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/tnc?platform=android&offerId=xxx&langId=yyy";
    public static final String loadDataMobileUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/load-data-mobile?site=xxx&platform=android";
    public static final String loadDataUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/load-data?site=xxx&platform=android";
    public static final String upsellDataUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/upsell-data";
    public static final String menuDataSequenceUrl = baseUrl + "/jfl-personalization/ve1/api/public/sites/v1/menu-data-sequence";
    public static final String crossSellUrl = baseUrl + "/jfl-personalization/ve1/api/public/sites/v1/cross-sell";
    public static final String upgradePizzaUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/upgrade-pizza?site=:site&platform=:platform&lang=:lang";
    /**
     * $category appears twice, once as a folder and once as the file name. A replace-all
     * substitution fills both, but a first-occurrence replace would leave the second one literal.
     */
    public static final String nextgenFallbackUrl = baseUrl + "/nextgen-discovery-fallback/$site/$lang/$platform/$category/$store/$category.json";
    public static final String socialRegisterUrl = baseUrl + "/sso-aggregation/ve1/socialregister";
    public static final String catalogProductsUrl = baseUrl + "/nxg-middleware/ext/catalog/v1/products";
    public static final String widgetStaticDataUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/getWidgetStaticData?lang=en&site=xxx&platform=android&page=yyy&deliveryType=zzz";
    public static final String splashUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v2/splash";
    /**
     * This address mixes placeholder styles: xxx, yyy and zzz for site, userId and storeId, and
     * :category for the category. limit=10 is fixed in the string.
     */
    public static final String loadDataCategoryUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/load-data?site=xxx&platform=android&lang=en&limit=10&userId=yyy&storeId=zzz&category=:category";
    public static final String recommendedOptionsUrl = baseUrl + "/payment-service/ve5/recommendedOptions?order_for_someone_else=xxx&visible_count=yyy";
    public static final String recommendedOptionsV3Url = baseUrl + "/payment-service/ve3/recommendedOptions?order_for_someone_else=xxx&visible_count=yyy";
    public static final String instrumentBalanceUrl = baseUrl + "/jfl-payment-aggregator/ve2/user/wallet/instrumentbalance";
    public static final String paymentOptionsV5Url = baseUrl + "/payment-service/ve5/options?client_type=xxx&order_for_someone_else=yyy";
    public static final String paymentOptionsV4Url = baseUrl + "/payment-service/ve4/options?client_type=xxx&order_for_someone_else=yyy";
    /**
     * This is the only address built on oloBaseUrl, so it changes with Util.getOloBaseUrl and not
     * with baseUrl.
     */
    public static final String paymentOptionsJsonUrl = oloBaseUrl + "/prod-olo-api/payment/nexgen_payment_option.json";
    public static final String transactionStatusV1Url = baseUrl + "/jfl-payment-aggregator/ve1/payment/transaction-status";
    public static final String amazonBalanceUrl = baseUrl + "/unified-payment/ve1/transaction/fetchBalance?event=amazon_fetch_balance&totalTxnAmount=xxx&userId=yyy";
    public static final String evoucherBalanceUrl = baseUrl + "/unified-payment/ve1/transaction/evoucher/fetchBalance?event=evoucher_fetch_balance&cardNumber=xxx&userId=yyy";
    public static final String retryOptionsUrl = baseUrl + "/payment-service/ve5/retry/options?orderTransactionId=xxx&order_for_someOneElse=yyy&retry_algo=retry_recommendation";
    public static final String tagUsersUrl = baseUrl + "/nxg-middleware/ext/promo/v1/tagUsers";
    public static final String bpgDataUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/getBpgData?page=:page&groupFilter=:groupFilter";
    public static final String widgetStaticDataTemplateUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/getWidgetStaticData?site=:site&platform=:platform&lang=:lang&page=:page";
    public static final String runRulesUrl = baseUrl + "/home-rule-engine/ve1/api/public/sites/v1/run-rules";
    /**
     * The image address is a literal host, not derived from baseUrl. It is neither final nor
     * constant, so it can be reassigned at run time.
     */
    public static String imagesBaseUrl = "https://images.shop.example/";
    /**
     * The fallback starts with the same value as imagesBaseUrl. Since neither field is final, each
     * can be reassigned independently.
     */
    public static String imagesFallbackUrl = "https://images.shop.example/";
    public static final String languagesUrl = appRootUrl + "/language/languages.json";
    public static final String languageUrl = appRootUrl + "/language/xxx";
    /**
     * defaultPageSize is a mutable int starting at 50; none of the fixed query strings here reads
     * it.
     */
    public static int defaultPageSize = 50;
    public static final String feedbacksV3Url = baseUrl + "/ucr-api/api/v3/feedbacks";
    public static final String tsgStatusUrl = baseUrl + "/ucr-api/api/v3/tsgStatus/";
    public static final String loadDataMobileBaseUrl = baseUrl + "/jfl-discovery-service/ve1/api/public/sites/v1/load-data-mobile";
    public static final String trackerDetailsUrl = baseUrl + "/post-order-service/ve1/tracker/xxx?fetchTracker=false";
    public static final String trackerStatusRiderUrl = baseUrl + "/post-order-service/ve1/tracker/status?orderId=xxx&riderTracker=true";
    public static final String trackerRouteUrl = baseUrl + "/post-order-service/ve1/tracker/route?orderTrackingId=xxx";
    /**
     * Three placeholders appear here: www for the tracking id and xxx for client_info, with
     * hasMaskingFailed fixed to true.
     */
    public static final String trackerCallOptionsUrl = baseUrl + "/post-order-service/ve1/tracker/order/get-call-options?orderTrackingId=www&client_info=xxx&hasMaskingFailed=true";
    /**
     * The value is 2000 milliseconds, that is 2 seconds, held as a boxed Long; unboxing it when it
     * is null would throw NullPointerException, which only happens if it is read before
     * initialization completes.
     */
    public static final Long timeoutMillis = 2000L;

    // tracking
    /** The next-generation tracking page's content (modules, status texts, cancelled state). */
    public static final String NEXT_GEN_POST_ORDER_TRACKING_URL = baseUrl + "/post-order-service/ve1/cms/post-order";

    // location and addresses (pick-up stores)
    /** The app's key, sent as the api_key header of the pick-up store calls. */
    public static final String API_KEY = Util.getConfigValue();

    // next-gen cart
    /** The next-generation cart's layout of content modules (?fallback=true: the fallback layout). */
    public static final String NEXT_GEN_CART_CMS_URL = baseUrl + "/cart-service/ve1/cms/cart";
    /** The next-generation cart (cart id appended); /items/{index}?quantity= changes a line, /items adds, /cross-sell. */
    public static final String NEXT_GEN_CART_URL = baseUrl + "/cart-service/ve1/nextgen/cart/";
    /** Reorder: orderId between this and NEXT_GEN_REORDER_SUFFIX. */
    public static final String NEXT_GEN_REORDER_URL = baseUrl + "/order-service/ve1/orders/";
    /**
     * This is a compile-time constant, so Java inlines it into the code that uses it; reading only
     * this field does not initialize the class. For order 123, NEXT_GEN_REORDER_URL + "123" +
     * NEXT_GEN_REORDER_SUFFIX gives baseUrl + "/order-service/ve1/orders/123/reorder".
     */
    public static final String NEXT_GEN_REORDER_SUFFIX = "/reorder";
    /** A store's pick-up stations: storeId between this and NEXT_GEN_PICKUP_STATIONS_SUFFIX. */
    public static final String NEXT_GEN_PICKUP_STATIONS_URL = baseUrl + "/locator-service/ve1/stores/";
    /**
     * This is also a compile-time constant. For store 45, the base and suffix together give
     * baseUrl + "/locator-service/ve1/stores/45/pickup-stations".
     */
    public static final String NEXT_GEN_PICKUP_STATIONS_SUFFIX = "/pickup-stations";

    // payment: each is followed by the order's transaction id
    public static final String PAYMENT_URL = baseUrl + "/order-service/ve3/orders/transaction/payment/";
    /**
     * This shares the prefix of PAYMENT_URL and differs only in the cod segment. For transaction
     * T1, the address is baseUrl + "/order-service/ve3/orders/transaction/cod/T1".
     */
    public static final String COD_PAYMENT_URL = baseUrl + "/order-service/ve3/orders/transaction/cod/";
    /**
     * Like the other two payment addresses, it ends in "/", so the transaction id is appended
     * without adding a separator.
     */
    public static final String EVOUCHER_PAYMENT_URL = baseUrl + "/order-service/ve3/orders/transaction/evoucher/";

    // checkout: the payment option the user paid with last
    public static final String lastPaymentOptionUrl = baseUrl + "/payment-service/ve1/last-payment-option";
}
