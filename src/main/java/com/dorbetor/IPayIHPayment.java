/*
 * Carries one payment request as a serializable bean: IPayIHActivity reads it from an intent extra
 * and builds its post string from the getters. Fields are public and are also reached through
 * plain getters and setters, some with differently cased names such as getCCNo or getFixpaymentid.
 * Defaults give currency MYR, country MY, lang ISO-8859-1, an empty card holder, card number and
 * response URL, and a backend address for MY. Other string fields start null, and IPayIHActivity
 * writes a null field as the text "null".
 */
package com.dorbetor;

import ipay.hosted.util.IPayUtils;

import com.dorbetor.constants.ConnectAddress;

import java.io.Serializable;

public class IPayIHPayment implements Serializable {
    /**
     * A plain constant, not named serialVersionUID, so Java serialization computes its own version
     * id for this class.
     */
    public static final long VERSION = 2;

    public String merchantKey;
    public String merchantCode;
    public String paymentId;
    public String refNo;
    public String amount;
    public String prodDesc;
    public String userName;
    public String userEmail;
    public String userContact;
    public String remark;
    public String currency = "MYR";
    public String ccHolderName = "";
    public String ccNo = "";
    /**
     * Card values are ints, so a CVV typed as 012 is stored and posted as 12. Unset CVV, month and
     * year read as 0.
     */
    public int ccCvv = 0;
    public int ccMonth = 0;
    public int ccYear;

    /**
     * The default is a character set name, and it is sent as the Lang field.
     */
    public String lang = "ISO-8859-1";
    public String country = "MY";
    public String actionType = "";
    public String tokenId = "";
    /**
     * Computed once, when the object is built, from the fixed MY address and URL-encoded.
     * setCountry leaves it unchanged; only setBackendPostURL replaces it.
     */
    public String backendPostUrl = IPayUtils.encodeUrl(ConnectAddress.getBackendPostAddr("MY"));
    public String responseUrl = "";
    public String fixPaymentId;
    public String promoCode;

    public String getActionType() {
        return actionType;
    }

    public String getAmount() {
        return amount;
    }

    public String getBackendPostURL() {
        return backendPostUrl;
    }

    public int getCCCVV() {
        return ccCvv;
    }

    public String getCCHolderName() {
        return ccHolderName;
    }

    public int getCCMonth() {
        return ccMonth;
    }

    public String getCCNo() {
        return ccNo;
    }

    public int getCCYear() {
        return ccYear;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFixpaymentid() {
        return fixPaymentId;
    }

    public String getLang() {
        return lang;
    }

    public String getMerchantCode() {
        return merchantCode;
    }


    public String getMerchantKey() {
        return merchantKey;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getProdDesc() {
        return prodDesc;
    }

    public String getPromocode() {
        return promoCode;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getRemark() {
        return remark;
    }

    public String getResponseURL() {
        return responseUrl;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getUserContact() {
        return userContact;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Stored exactly as given, without the URL encoding applied to the default value.
     */
    public void setBackendPostURL(String backendPostURL) {
        backendPostUrl = backendPostURL;
    }

    public void setCCCVV(int ccCvv) {
        this.ccCvv = ccCvv;
    }

    public void setCCHolderName(String ccHolderName) {
        this.ccHolderName = ccHolderName;
    }

    public void setCCMonth(int ccMonth) {
        this.ccMonth = ccMonth;
    }

    public void setCCNo(String ccNo) {
        this.ccNo = ccNo;
    }

    public void setCCYear(int ccYear) {
        this.ccYear = ccYear;
    }

    /**
     * Also chooses the address IPayIHActivity posts to, through resolvePostUrl; the backend URL is
     * not updated.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFixpaymentid(String fixpaymentid) {
        fixPaymentId = fixpaymentid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }


    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setProdDesc(String prodDesc) {
        this.prodDesc = prodDesc;
    }

    public void setPromocode(String promocode) {
        promoCode = promocode;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResponseURL(String responseURL) {
        responseUrl = responseURL;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setUserContact(String userContact) {
        this.userContact = userContact;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
