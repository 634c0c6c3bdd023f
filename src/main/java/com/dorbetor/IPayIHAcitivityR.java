/*
 * Runs a requery for an earlier payment. onCreate reads a serialized IPayIHR from the "rrr" extra
 * and picks an enquiry address from its country code. It then posts the merchant code, reference
 * number and amount as a form on a background thread, and hands the trimmed reply back on the UI
 * thread. Once the request has been read, every outcome goes through returnRequeryResult, which
 * passes four values to the result delegate, sets RESULT_OK and finishes. If the "rrr" extra is
 * missing, nothing is sent and the activity stays open.
 */
package com.dorbetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class IPayIHAcitivityR extends Activity {
    public static final String LOG_TAG = IPayIHAcitivityR.class.getSimpleName();

    public static IPayIH ipayInstance;
    public IPayIHResultDelegate resultDelegate;

    public String paymentUrl;

    /**
     * Reads the delegate from the RESULT_DELEGATE intent extra at call time, not in onCreate. If
     * that extra is missing, resultDelegate is null and the delegate call throws a
     * NullPointerException.
     */
    public void returnRequeryResult(String merchantcode, String refno, String amount, String response) {

        Intent resultIntent = new Intent();
        // The returned intent carries only this fixed extra; the merchant code, reference, amount
        // and response reach the caller through the delegate.
        resultIntent.putExtra("SOMETHING", "EXTRAS");
        resultDelegate = (IPayIHResultDelegate) this.getIntent()
                .getSerializableExtra("com.paypal.android.RESULT_DELEGATE");

        resultDelegate.onRequeryResult(merchantcode, refno, amount, response);

        // When the activity is hosted inside a parent activity, the result is set on the parent,
        // because that is the activity the caller receives the result from.
        if (this.getParent() == null) {
            this.setResult(Activity.RESULT_OK, resultIntent);
        } else {
            this.getParent().setResult(Activity.RESULT_OK, resultIntent);
        }

        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent thisIntent = this.getIntent();
        IPayIHR requeryIntent = (IPayIHR) thisIntent.getSerializableExtra("rrr");
        if (requeryIntent != null) {
            String country_Code = requeryIntent.getCountry_Code();
            // String.valueOf turns a null country code into the text "null". That value goes to
            // the default branch instead of throwing inside the switch.
            switch (String.valueOf(country_Code)) {
                case "MY":
                    paymentUrl = "https://payment.ipay88.com.my/epayment/enquiry.asp";
                    break;
                case "KH":
                    paymentUrl = "https://payment.ipay88.com.kh/epayment/enquiry.asp";
                    break;
                case "BD":
                    paymentUrl = "https://payment.ipay88.com.bd/epayment/enquiry.asp";
                    break;
                case "ID":
                    paymentUrl = "https://payment.ipay88.co.id/epayment/enquiry.asp";
                    break;
                case "PH":
                    paymentUrl = "https://payment.ipay88.com.ph/epayment/enquiry.asp";
                    break;
                // Any other code, for example "SG", is reported as an error text in the response
                // slot, and the method returns before any request is built.
                default:
                    returnRequeryResult(requeryIntent.getMerchantCode(), requeryIntent.getRefNo(),
                            requeryIntent.getAmount(), "Unknown country code: " + country_Code);
                    return;
            }

            HttpPost httppost = new HttpPost(paymentUrl);

            // The post runs off the UI thread; the result goes back to it.
            new Thread(() -> {
                try {
                    // StrictMode policies apply per thread, so this relaxes checks only on this
                    // worker thread.
                    StrictMode.ThreadPolicy policy = new
                            StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    String MerchantCode = requeryIntent.getMerchantCode();
                    String RefNo = requeryIntent.getRefNo();
                    String Amount = requeryIntent.getAmount();

                    // URL-encoded form body in this order, for example
                    // MerchantCode=M1&RefNo=A1&Amount=1.00.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                    nameValuePairs.add(new BasicNameValuePair("MerchantCode", MerchantCode));
                    nameValuePairs.add(new BasicNameValuePair("RefNo", RefNo));
                    nameValuePairs.add(new BasicNameValuePair("Amount", Amount));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = new DefaultHttpClient().execute(httppost);
                    String responseString = EntityUtils.toString(response.getEntity());

                    String result = responseString.trim();
                    Log.i(LOG_TAG, result);
                    // The hop to the UI thread is needed because returnRequeryResult calls
                    // setResult and finish on the activity.
                    runOnUiThread(() -> returnRequeryResult(MerchantCode, RefNo, Amount, result));
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> returnRequeryResult(requeryIntent.getMerchantCode(),
                            requeryIntent.getRefNo(), requeryIntent.getAmount(), e.toString()));
                }
            }).start();
        }
    }

}
