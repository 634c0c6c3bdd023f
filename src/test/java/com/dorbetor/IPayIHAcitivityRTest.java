package com.dorbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import gateway.PaymentGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IPayIHAcitivityRTest {

    @Test
    public void requeryOfPaidPaymentGetsGatewayAnswer() throws Exception {
        PaymentGateway gateway = new PaymentGateway(System.getProperty("gateway.store"), "changeit");
        try {
            gateway.recordPaid("M0001", "R1", "1.00");
            IPayIHR requery = new IPayIHR();
            requery.merchantCode = "M0001";
            requery.refNo = "R1";
            requery.amount = "1.00";
            RecordingDelegate delegate = new RecordingDelegate();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), IPayIHAcitivityR.class)
                    .putExtra("rrr", requery)
                    .putExtra("com.paypal.android.RESULT_DELEGATE", delegate);

            IPayIHAcitivityR activity = Robolectric.buildActivity(IPayIHAcitivityR.class, intent).setup().get();
            assertEquals("requery M0001 R1 1.00 00", delegate.last);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        } finally {
            gateway.stop();
        }
    }
}
