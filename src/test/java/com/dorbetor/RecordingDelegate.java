/*
 * Each callback overwrites last with a short tag and its arguments joined by single spaces. A null
 * argument appears as null, and an empty one leaves two adjacent spaces, as in the back-control
 * test. Tests compare last with such strings, and the requery test sets it back to null to wait
 * for the next call.
 */
package com.dorbetor;

/** Keeps the last call that the module made, as its name and arguments. */
public class RecordingDelegate implements IPayIHResultDelegate {
    /**
     * Null until the first callback runs.
     */
    public String last;

    public void onPaymentSucceeded(String transId, String refNo, String amount, String remark, String authCode) {
        last = String.join(" ", "succeeded", transId, refNo, amount, remark, authCode);
    }

    public void onPaymentFailed(String transId, String refNo, String amount, String remark, String errDesc) {
        last = String.join(" ", "failed", transId, refNo, amount, remark, errDesc);
    }

    public void onPaymentCanceled(String transId, String refNo, String amount, String remark, String errDesc) {
        last = String.join(" ", "canceled", transId, refNo, amount, remark, errDesc);
    }

    public void onConnectionError(String merchantCode, String merchantKey, String refNo, String amount,
                                  String remark, String lang, String country) {
        // All seven request fields are kept, so tests can check that the key and language reach
        // the callback.
        last = String.join(" ", "connectionError", merchantCode, merchantKey, refNo, amount, remark, lang, country);
    }

    public void onRequeryResult(String merchantCode, String refNo, String amount, String result) {
        last = String.join(" ", "requery", merchantCode, refNo, amount, result);
    }
}
