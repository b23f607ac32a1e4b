/* Stand-in for the PayU India SDK's payment parameters (the SDK is not on Maven Central; billing): only the members the app calls. */
package com.payu.india.Model;

import java.io.Serializable;

/** The fields of a PayU payment as the app's server sends them (payuPayload), plus the card the user typed. */
public class PaymentParams implements Serializable {
    /**
     * Only pg and the card fields have setters in this stub, unlike the PayU SDK's PaymentParams,
     * which also has setKey, setTxnId, setAmount, setHash and more, so no call in this stub sets
     * the rest.
     */
    private String key;
    private String txnId;
    private String amount;
    private String productInfo;
    private String firstName;
    private String email;
    private String phone;
    private String surl;
    private String furl;
    private String hash;
    private String pg;
    private String bankCode;
    private String cardNumber;
    private String cardName;
    private String nameOnCard;
    private String cvv;
    private String expiryMonth;
    private String expiryYear;

    public String getKey() { return key; }
    public String getTxnId() { return txnId; }
    public String getAmount() { return amount; }
    public String getProductInfo() { return productInfo; }
    public String getFirstName() { return firstName; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getSurl() { return surl; }
    public String getFurl() { return furl; }
    public String getHash() { return hash; }
    public String getPg() { return pg; }
    public String getBankCode() { return bankCode; }
    public String getCardNumber() { return cardNumber; }
    public String getCardName() { return cardName; }
    public String getNameOnCard() { return nameOnCard; }
    public String getCvv() { return cvv; }
    public String getExpiryMonth() { return expiryMonth; }
    public String getExpiryYear() { return expiryYear; }

    public void setPg(String pg) { this.pg = pg; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public void setCardName(String cardName) { this.cardName = cardName; }
    public void setNameOnCard(String nameOnCard) { this.nameOnCard = nameOnCard; }
    public void setCvv(String cvv) { this.cvv = cvv; }
    public void setExpiryMonth(String expiryMonth) { this.expiryMonth = expiryMonth; }
    public void setExpiryYear(String expiryYear) { this.expiryYear = expiryYear; }
}
