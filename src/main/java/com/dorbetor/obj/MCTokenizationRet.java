/*
 * Holds string results of a card tokenization or bind-card step as a mutable bean, where each
 * getter or setter only reads or writes its matching field, with no validation or defaults.
 */
package com.dorbetor.obj;

public class MCTokenizationRet {
    /**
     * Fields are public, so callers may read or write them directly and skip the accessors. Null
     * or empty values pass through unchanged.
     */
    public String tokenId;
    public String BindCardErrDesc;
    public String ccNo;
    public String ccName;
    public String SBankName;
    public String SCountry;
    public String actionType;

    public String getActionType() {
        return actionType;
    }

    public String getBindCardErrDesc() {
        return BindCardErrDesc;
    }

    public String getCcName() {
        return ccName;
    }

    public String getCcNo() {
        return ccNo;
    }

    public String getSBankName() {
        return SBankName;
    }

    public String getSCountry() {
        return SCountry;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * The parameter differs from the field only in its first letter's case, so this assignment
     * reaches the field without a this prefix.
     */
    public void setBindCardErrDesc(String bindCardErrDesc) {
        BindCardErrDesc = bindCardErrDesc;
    }

    public void setCcName(String ccName) {
        this.ccName = ccName;
    }

    public void setCcNo(String ccNo) {
        this.ccNo = ccNo;
    }

    public void setSBankName(String SBankName) {
        this.SBankName = SBankName;
    }

    public void setSCountry(String SCountry) {
        this.SCountry = SCountry;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
