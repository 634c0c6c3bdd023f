/*
 * Drives the loading screen around the payment WebView. The first view is shown while any page
 * loads, and the first, third and fourth views are hidden once any page finishes. A load error
 * ends the payment with a connection error only when it concerns the posted payment address.
 */
package ipay.hosted.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbetor.IPayIHActivity;

/** views: progress bar, WebView, logo, text. */
public class PaymentWebViewClient extends WebViewClient {
    private final IPayIHActivity activity;
    private final View[] views;
    private final String postUrl;

    public PaymentWebViewClient(IPayIHActivity activity, View[] views, String postUrl) {
        this.activity = activity;
        this.views = views;
        this.postUrl = postUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        views[0].setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        views[0].setVisibility(View.GONE);
        views[2].setVisibility(View.GONE);
        views[3].setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // postUrl must not be null here; a failure on any other address, such as a later page or a
        // resource, leaves the screen open.
        if (postUrl.equals(failingUrl)) {
            activity.reportConnectionError();
        }
    }
}
