/*
 * Answers a page's request for a new window with an extra WebView that never shows content of its
 * own. Every address it is asked to load goes to the payment WebView instead, so a page opened in
 * a new window, such as a bank's, replaces the payment page.
 */
package ipay.hosted;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Opens the windows that the payment page asks for in the payment WebView itself. */
public class PaymentChromeClient extends WebChromeClient {
    private final Context context;
    private final WebView webView;

    public PaymentChromeClient(Context context, Activity activity, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView window = new WebView(context);
        window.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                // Returning true stops the extra window from loading the address itself.
                webView.loadUrl(url);
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        // The message is sent only after the transport holds the new WebView, which completes the
        // window's creation; returning true tells the page that a window was made.
        resultMsg.sendToTarget();
        return true;
    }
}
