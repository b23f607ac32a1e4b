package com.Bralenor.models.cart;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.payment.PaymentOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The cart as the server holds it: its items, totals (as strings, as sent), promo, wallet and tip. */
public class ServerCartItem extends BaseResponseModel implements Serializable {

    /** The items the server accepted. */
    public ArrayList<Product> validItems;
    /** The user's saved cards the cart's offer applies to (by card BIN). */
    public ArrayList<com.Bralenor.models.payment.Cards> binSavedCards;
    /** Items the server could not take (out of stock, not sold at this store). */
    public ArrayList<Product> invalidItems;
    /** The price rows shown under the items (sub-total, discount, taxes, tip, total). */
    public ArrayList<CartCalculation> cartCalculations;
    public String price;
    public String discount;
    public String taxAmount;
    public String netPrice;
    public String strikePrice;
    public String displayNetPrice;
    public String displayPriceWithoutDiscount;
    public String cartSavingText;
    /** Scheduled (advance) order time in seconds, empty for "as soon as possible". */
    public String orderDateTimeInSec;
    /** The coupon the user applied. */
    public Promo explicitPromo;
    public Wallet wallet;
    public TipsDTO tipsDTO;
    public Tip tip;
    public edvCart edvCart;
    public AmountInformationModel information;
    /** "ENROLLED" once the user is in the loyalty programme. */
    public String userLoyaltyEnrollmentStatus;

    /** One item line of the cart. */
    public static class Product implements Serializable {
        public String itemId;
        /** The line's deal and key in the local cart, as the app sent them. */
        public String dealId;
        public String itemKey;
        public ProductDetail product;
        public Items size;
        public Items crust;
        public ArrayList<Items> addTopngs;
        public ArrayList<Items> remTopngs;
        public ArrayList<Items> repTopngs;
        public String selectedSizeId;
        public String selectedCrustId;
        public String quantity;
        public String pricePerQty;
        public String totalPriceBeforeDiscount;
        public String totalPriceAfterDiscount;
        public String productType;
        public boolean nonVeg;
        public boolean potpFreeItem;
        public boolean isEDVOApplied;
        /** The promos of this line; lines of one promo group are shown together. */
        public ArrayList<Promo> promoPerQty;
        /** Set by the app: whether this line groups with the ones after it, and the grouped lines. */
        public boolean groupable;
        public boolean isMultiple;
        public boolean enabled = true;
        public ArrayList<Product> groupableList;
    }

    /** The menu product of a cart line. */
    public static class ProductDetail implements Serializable {
        public String id;
        public String name;
        public String menuCode;
        public String foodType;
        public String imageUrl;
        /** Empty for no limit. */
        public String limitPerOrder;
        public String limitExceedErrorMessage;
    }

    /** A size, crust or topping of a cart line. */
    public static class Items implements Serializable {
        public String id;
        public String name;
        public boolean nonVeg;
        public String customAttribField;
    }

    /** A promo applied to the cart and the payment options it needs. */
    public static class Promo extends com.Bralenor.models.orders.OrderResponse.ExplicitPromo {
        public String promoGroupid;
        public String description;
        public String discount;
        public ArrayList<ErrorResponseModel> errors;
    }

    /** One price row; rows with children (wallet) open a breakdown. */
    public static class CartCalculation implements Serializable {
        public String key;
        public String label;
        public String value;
        public String prefix;
        public String chargeTypeCode;
        public boolean optional;
        public boolean selected;
        public boolean wallet;
        public boolean hasChild;
        public ArrayList<CartCalculation> childList;
    }

    /** The loyalty wallet on this cart. */
    public static class Wallet implements Serializable {
        public String totalBalance;
        public ArrayList<ErrorResponseModel> errors;
        public EarnableBurnable earnableBurnable;
        public com.Bralenor.models.payment.Banner banner;
    }

    public static class EarnableBurnable implements Serializable {
        public Earnable earnable;
        public List<NextEligibleSlabsEntity> nextEligibleSlabs;
    }

    public static class Earnable implements Serializable {
        public String cartDisplayMsg;
    }

    /** The next loyalty slab: the cart value it starts at. */
    public static class NextEligibleSlabsEntity implements Serializable {
        public double min;
    }

    public static class Banner implements Serializable {
        public String leftImage;
        public String rightImage;
    }

    /** The tip section: its header strip and its main card with the amount options. */
    public static class TipsDTO implements Serializable {
        public TipTopLayout tipTopLayout;
        public TipMainLayout tipMainLayout;
    }

    public static class TipTopLayout implements Serializable {
        public String leftIcon;
        public String titleText;
        public TipGradiant gradiant;
    }

    public static class TipMainLayout implements Serializable {
        public String leftIcon;
        public String titleText;
        public String subText;
        public String addTipText;
        public String removeTipText;
        public String autoTipText;
        public boolean autoTipSelected;
        public String tipThankYouAnimation;
        public TipsAmountOption tipsAmountOption;
    }

    /** The tip amounts offered and the bounds of a custom tip. */
    public static class TipsAmountOption implements Serializable {
        public ArrayList<TipAmountOptions> amountOptions;
        public float minTipAmount;
        public float maxTipAmount;
        public TipErrorMessage errorMsg;

        public ArrayList<TipAmountOptions> getAmountOptions() {
            return amountOptions;
        }

        public float getMinTipAmount() {
            return minTipAmount;
        }

        public float getMaxTipAmount() {
            return maxTipAmount;
        }

        public TipErrorMessage getErrorMsg() {
            return errorMsg;
        }
    }

    /** The tip on the cart. */
    public static class Tip implements Serializable {
        public String tipAmount;
    }

    /** Messages about the every-day-value deal on this cart. */
    public static class edvCart implements Serializable {
        public String topEdvDiscountMsg;
        public String midEdvDiscountMsg;
        public String bottomCouponsNotApplicableMsg;
    }

    /** A line of information about the order amount (e.g. how much more for free delivery). */
    public static class AmountInformationModel implements Serializable {
        public String description;
    }

    // The server cart's id, kept by the cart screen as pref_cart_id
    public String cartId;
}
