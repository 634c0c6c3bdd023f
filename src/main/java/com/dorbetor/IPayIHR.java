/*
 * Serializable holder for a requery's merchant code, reference number and amount, plus a country
 * code that starts as MY; each getter returns its public field unchanged.
 */
package com.dorbetor;

import java.io.Serializable;

public class IPayIHR implements Serializable {
    public String merchantCode;
    public String refNo;
    public String amount;
    public String country_Code = "MY";

    public String getAmount() {
        return amount;
    }

    public String getCountry_Code() {
        return country_Code;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getRefNo() {
        return refNo;
    }
}
