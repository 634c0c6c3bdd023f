/*
 * Robolectric tests for the requery activity. create builds it from an IPayIHR extra and the
 * shared recording delegate, and result waits for the delegate's call, then checks for RESULT_OK
 * and that the activity is finishing. One test expects the answer 00 for a payment recorded as
 * paid. The other expects an answer and a close when no gateway can be reached or the country code
 * is null.
 */
package com.dorbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import gateway.PaymentGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IPayIHAcitivityRTest {
    private final RecordingDelegate delegate = new RecordingDelegate();

    private IPayIHAcitivityR create(String countryCode) {
        IPayIHR requery = new IPayIHR();
        requery.merchantCode = "M0001";
        requery.refNo = "R1";
        requery.amount = "1.00";
        requery.country_Code = countryCode;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IPayIHAcitivityR.class)
                .putExtra("rrr", requery)
                .putExtra("com.paypal.android.RESULT_DELEGATE", delegate);
        return Robolectric.buildActivity(IPayIHAcitivityR.class, intent).create().get();
    }

    /** Waits for the answer that the requery's thread hands back to the UI thread. */
    private String result(IPayIHAcitivityR activity) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds; each round runs the main looper's queued
        // tasks so a result posted there reaches the delegate.
        for (int i = 0; i < 200 && delegate.last == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        String last = delegate.last;
        // Cleared so that a second call in the same test waits for a new result rather than
        // returning the old one.
        delegate.last = null;
        return last;
    }

    @Test
    public void requeryOfPaidPaymentGetsGatewayAnswer() throws Exception {
        // The key store file is named by the gateway.store system property.
        PaymentGateway gateway = new PaymentGateway(System.getProperty("gateway.store"), "changeit");
        try {
            gateway.recordPaid("M0001", "R1", "1.00");
            IPayIHAcitivityR activity = create("MY");
            assertNull(delegate.last); // the UI thread doesn't wait for the gateway
            // The expected string is the delegate's tag, the request's merchant code, reference
            // and amount, then the gateway's answer, here 00.
            assertEquals("requery M0001 R1 1.00 00", result(activity));
        } finally {
            // Stopping the gateway matters because failedRequeryStillAnswersAndCloses needs a
            // connection that fails.
            gateway.stop();
        }
    }

    @Test
    public void failedRequeryStillAnswersAndCloses() throws Exception {
        // With nothing listening, the result is the HTTP client's connection exception text, so
        // only its start is compared.
        assertTrue(result(create("MY")).startsWith("requery M0001 R1 1.00 org.apache.http.conn.HttpHostConnectException"));
        // A null country yields an error message as the result, not the default address that
        // ConnectAddress would give.
        assertEquals("requery M0001 R1 1.00 Unknown country code: null", result(create(null)));
    }
}
