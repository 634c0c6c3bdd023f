/*
 * Callback interface for payment outcomes: success with an auth code, failure, cancellation, a
 * connection error that hands back the request's fields, and a requery's result. Extending
 * Serializable lets an instance travel as an Intent extra.
 */
package com.dorbetor;

import java.io.Serializable;

public interface IPayIHResultDelegate extends Serializable {
    void onPaymentSucceeded(String transId, String refNo, String amount, String remark, String authCode);

    void onPaymentFailed(String transId, String refNo, String amount, String remark, String errDesc);

    void onPaymentCanceled(String transId, String refNo, String amount, String remark, String errDesc);

    void onConnectionError(String merchantCode, String merchantKey, String refNo, String amount,
                           String remark, String lang, String country);

    void onRequeryResult(String merchantCode, String refNo, String amount, String result);
}
