/*
 * Robolectric tests of the payment activity, run with PostRecordingWebView so that the posted
 * address and body can be read back. start builds the activity from a payment, the recording
 * delegate and method 0. screen, webView and cpjs reach the content's root layout, that layout's
 * fifth child and the JavaScript bridge named cpjs. The tests cover the encrypted form post,
 * result strings routed to delegate methods, toasts, a bridge that ignores pages off the gateway,
 * the missing-payment dialog, the back control, page-load states and new windows.
 */
package com.dorbetor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.androids.ipay.R;

import ipay.hosted.Encryptor;

import java.net.URLDecoder;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class IPayIHActivityTest {
    /**
     * The posted body starts with this prefix, followed by the encrypted fields in the form
     * Encryptor.encode gives.
     */
    private static final String KEY_PREFIX = "platform=android&key=";

    /**
     * One delegate per test instance; each callback overwrites its last value, so assertions read
     * only the latest call.
     */
    private final RecordingDelegate delegate = new RecordingDelegate();

    private IPayIHActivity start(IPayIHPayment payment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IPayIHActivity.class)
                .putExtra("com.dorbetor.android.IPAY_PAYMENT", payment)
                .putExtra("com.paypal.android.RESULT_DELEGATE", delegate)
                .putExtra("com.dorbetor.android.IPAY_METHOD", 0);
        // setup() runs create, start and resume, so the payment has already been posted when a
        // test inspects the WebView.
        return Robolectric.buildActivity(IPayIHActivity.class, intent).setup().get();
    }

    private IPayIHActivity startPayment() {
        IPayIHPayment payment = new IPayIHPayment();
        payment.setMerchantCode("M0001");
        payment.setMerchantKey("secret");
        payment.setPaymentId("2");
        payment.setRefNo("R1");
        payment.setAmount("1.00");
        payment.setRemark("note");
        payment.setCountry("ID");
        return start(payment);
    }

    private static ViewGroup screen(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebView webView(Activity activity) {
        // In the root layout, child 1 is the progress view, child 3 the status text and child 4
        // the WebView.
        return (WebView) screen(activity).getChildAt(4);
    }

    private static IPayIHActivity.IJavascriptHandler cpjs(Activity activity) {
        return (IPayIHActivity.IJavascriptHandler) shadowOf(webView(activity)).getJavascriptInterface("cpjs");
    }

    @Test
    public void checkoutPostsEncryptedPaymentToCountryAddress() throws Exception {
        IPayIHActivity activity = startPayment();
        // The status text shows from the start, before any page has loaded.
        assertEquals("Your request is in process...", ((TextView) screen(activity).getChildAt(3)).getText());

        PostRecordingWebView posted = Shadow.extract(webView(activity));
        // Country ID selects its own base address, with payment.asp appended.
        assertEquals("https://payment.ipay88.co.id/epayment/payment.asp", posted.postedUrl);
        String body = new String(posted.postedData, UTF_8);
        assertTrue(body, body.startsWith(KEY_PREFIX));

        // Reverses Encryptor.encode, URL-decoding and then Base64-decoding; the first 16 bytes are
        // the IV and the rest is the cipher text.
        byte[] data = Base64.getDecoder().decode(URLDecoder.decode(body.substring(KEY_PREFIX.length()), UTF_8));
        Cipher cipher = Cipher.getInstance(Encryptor.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Encryptor.KEY, "AES"), new IvParameterSpec(data, 0, 16));
        String fields = new String(cipher.doFinal(data, 16, data.length - 16), UTF_8);
        // Fields come in a fixed order, and unset fields appear as the text null. Currency MYR and
        // Lang ISO-8859-1 are filled in although the payment never set them, and BackendURL uses
        // the default base even for country ID. startsWith is used because more fields follow the
        // trailing &.
        assertTrue(fields, fields.startsWith("MerchantCode=M0001&MerchantKey=secret&PaymentId=2&RefNo=R1"
                + "&Amount=1.00&Currency=MYR&ProdDesc=null&UserName=null&UserEmail=null&UserContact=null"
                + "&Remark=note&Lang=ISO-8859-1&Country=ID"
                + "&BackendURL=https://payment.ipay88.com.my/epayment/backend.asp&ResponseURL=&"));

        // A payment whose country is null is posted to the default country's address.
        IPayIHPayment noCountry = new IPayIHPayment();
        noCountry.setCountry(null);
        posted = Shadow.extract(webView(start(noCountry)));
        assertEquals("https://payment.ipay88.com.my/epayment/payment.asp", posted.postedUrl);
    }

    /**
     * Starts a fresh activity for each response but shares the delegate, so expected compares only
     * the call this response caused.
     */
    private void assertResult(String response, String expected) {
        IPayIHActivity activity = startPayment();
        // The test calls the bridge method that the gateway page's script would call, with the
        // gateway's result string.
        cpjs(activity).ActivateNextScreen(response);
        assertEquals(expected, delegate.last);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gatewayResultReachesDelegate() {
        // In these cases Status 1 gives succeeded with TransId and AuthCode. Status 0 gives
        // failed, or canceled when ErrDesc is Customer Cancel Transaction.
        assertResult("RefNo:R1;Amount:1.00;Remark:note;TransId:T9;AuthCode:A5;Status:1;ErrDesc:",
                "succeeded T9 R1 1.00 note A5");
        assertResult("RefNo:R1;Amount:1.00;Remark:note;TransId:T9;Status:0;ErrDesc:Card declined",
                "failed T9 R1 1.00 note Card declined");
        assertResult("RefNo:R1;Amount:1.00;Remark:note;TransId:T9;Status:0;ErrDesc:Customer Cancel Transaction",
                "canceled T9 R1 1.00 note Customer Cancel Transaction");
    }

    @Test
    public void gatewayMessageShowsToast() {
        // sendToAndroid shows its argument as a toast.
        cpjs(startPayment()).sendToAndroid("Please wait");
        assertEquals("Please wait", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeIgnoresPagesOffTheGateway() {
        IPayIHActivity activity = startPayment();
        // After the WebView loads an address on another host, both bridge calls do nothing. No
        // toast shows, the delegate is not called and the activity stays open.
        webView(activity).loadUrl("https://elsewhere.test/epayment/payment.asp");
        cpjs(activity).sendToAndroid("Paid");
        cpjs(activity).ActivateNextScreen("RefNo:R1;Amount:1.00;Status:1;ErrDesc:");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(delegate.last);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingPaymentShowsDialogWhoseOkCloses() {
        // With no payment extra, the activity shows a dialog with the msg_transition_empty text
        // instead of posting.
        IPayIHActivity activity = start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_transition_empty), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued tasks, so the button's handling has reached the activity
        // before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backControlCancelsPayment() {
        IPayIHActivity activity = startPayment();
        activity.findViewById(R.id.iv_back).performClick();
        // The two spaces come from the empty TransId in the back control's result string.
        assertEquals("canceled  R1 1.00 note Customer Cancel Transaction", delegate.last);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageStatesAndFailedLoadOfPaymentAddress() {
        IPayIHActivity activity = startPayment();
        WebView web = webView(activity);
        // Only a failure of this recorded payment address ends the payment.
        String postUrl = ((PostRecordingWebView) Shadow.extract(web)).postedUrl;
        WebViewClient client = shadowOf(web).getWebViewClient();
        View progress = screen(activity).getChildAt(1);

        // Calls the client directly, since Robolectric's WebView fires no page events.
        client.onPageStarted(web, postUrl, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, postUrl);
        // Children 1 to 3 are the progress view and the two views hidden when a page finishes.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, screen(activity).getChildAt(i).getVisibility());
        }

        // An error on an address other than the payment address must not reach the delegate.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "lookup failed", "https://elsewhere.test/");
        assertNull(delegate.last);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "lookup failed", postUrl);
        // The connection error passes back the merchant key, the filled-in language and the
        // country, so the request can be rebuilt.
        assertEquals("connectionError M0001 secret R1 1.00 note ISO-8859-1 ID", delegate.last);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void windowsThePageOpensLoadInThePaymentWebView() {
        WebView web = webView(startPayment());
        // The activity enables multiple windows, which a WebView needs before it calls
        // onCreateWindow.
        assertTrue(web.getSettings().supportMultipleWindows());
        WebView.WebViewTransport transport = web.new WebViewTransport();
        // The message carries a transport that onCreateWindow fills with the new window, and it
        // targets a main-looper handler so that sendToTarget has somewhere to go.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);

        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message));
        WebView window = transport.getWebView();
        // The window's client claims the navigation and loads the address in the payment WebView,
        // which the last loaded URL confirms.
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "https://bank.test/auth"));
        assertEquals("https://bank.test/auth", shadowOf(web).getLastLoadedUrl());
    }
}
