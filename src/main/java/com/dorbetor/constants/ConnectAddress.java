/*
 * Builds gateway addresses: a country code picks a base address, and the payment form page or the
 * backend page is appended to it. KH, BD, ID and PH have their own bases, and any other code gets
 * the default.
 */
package com.dorbetor.constants;

public class ConnectAddress {

    private static String getGatewayAddr(String country) {
        // String.valueOf turns null into "null", so a null country reaches the default branch
        // instead of making the switch throw.
        switch (String.valueOf(country)) {
            case "KH":
                return "https://payment.ipay88.com.kh/epayment/";
            case "BD":
                return "https://payment.ipay88.com.bd/epayment/";
            case "ID":
                return "https://payment.ipay88.co.id/epayment/";
            case "PH":
                return "https://payment.ipay88.com.ph/epayment/";
            default:
                return "https://payment.ipay88.com.my/epayment/";
        }
    }

    public static String getPaymentPOSTAddr(String country) {
        return getGatewayAddr(country) + "payment.asp";
    }

    public static String getBackendPostAddr(String country) {
        return getGatewayAddr(country) + "backend.asp";
    }
}
