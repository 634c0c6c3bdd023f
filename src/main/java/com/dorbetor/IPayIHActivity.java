/*
 * Shows a hosted payment page in a WebView. onCreate reads the payment, result delegate and method
 * from the launching intent, then builds a screen in code with a toolbar, progress bar, logo,
 * status text and WebView. The payment fields, plus device and package details, are joined into a
 * form string, encrypted and encoded, and posted to the address for the payment's country. The
 * page answers through the "cpjs" JavaScript bridge: ActivateNextScreen passes a
 * semicolon-separated reply to handleResult, which fills the public result fields, calls the
 * delegate's cancel, success or failure callback, and finishes. reportConnectionError is a second
 * exit that returns the original request to the delegate.
 */
package com.dorbetor;

import ipay.hosted.util.IPayUtils;
import ipay.hosted.BackClickListener;
import ipay.hosted.PaymentChromeClient;
import ipay.hosted.FinishClickListener;
import ipay.hosted.ErrorDismissListener;
import ipay.hosted.Encryptor;
import ipay.hosted.web.PaymentWebViewClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.androids.ipay.R;
import com.dorbetor.constants.ConnectAddress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

import org.apache.http.util.EncodingUtils;

public class IPayIHActivity extends Activity {
    public static final String LOG_TAG = IPayIHActivity.class.getSimpleName();
    public static IPayIH ipayInstance;
    /**
     * Name of the platform class that initPaymentView loads by reflection to read system
     * properties.
     */
    public static final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";
    public IPayIHResultDelegate resultDelegate;

    public IPayIHPayment payment;
    public int pendingState;
    /**
     * Read from the IPAY_METHOD intent extra, which defaults to 0; resolvePostUrl uses it to
     * choose the post address.
     */
    public int paymentMethod;


    /**
     * Only method 0 has an address, built from the payment's country; any other value returns an
     * empty string. An empty address has a null host, so fromGateway then rejects every page.
     */
    private String resolvePostUrl(int paymentMethod) {
        switch (paymentMethod) {
            case 0:
                return ConnectAddress.getPaymentPOSTAddr(payment.getCountry());
            default:
                return "";

        }
    }

    /**
     * Result fields set by parseResponseFields. Each starts empty, and a key that is absent from a
     * later reply keeps its earlier value.
     */
    public String refNo = "";
    public String amount = "";
    public String remark = "";
    public String transId = "";
    public String authCode = "";
    public String status = "";
    public String errorDesc = "";
    public String cardHolderName = "";
    public String cardExpiry = "";
    public String ccName = "";
    public String ccNo = "";
    public String bankName = "";
    public String country = "";

    /**
     * Splits the reply on ";" into key:value items and matches keys case-insensitively. Only the
     * text between the first and second colon is kept: "Remark:a:b" gives "a", while "Remark:" or
     * "Remark" gives "". Unknown keys are ignored, and a repeated key keeps its last value.
     */
    private void parseResponseFields(String responseString) {
        String[] res = responseString.split(";");
        String value = "";
        String[] temp;
        for (int i = 0; i < res.length; i++) {
            temp = res[i].split(":");
            value = "";
            if (temp.length > 1) {
                value = temp[1];
            }
            if (temp[0].toString().equalsIgnoreCase("RefNo")) {
                refNo = value;
            } else if (temp[0].toString().equalsIgnoreCase("Amount")) {
                amount = value;
            } else if (temp[0].toString().equalsIgnoreCase("Remark")) {
                remark = value;
            } else if (temp[0].toString().equalsIgnoreCase("TransId")) {
                transId = value;
            } else if (temp[0].toString().equalsIgnoreCase("AuthCode")) {
                authCode = value;
            } else if (temp[0].toString().equalsIgnoreCase("Status")) {
                status = value;
            } else if (temp[0].toString().equalsIgnoreCase("ErrDesc")) {
                errorDesc = value;
            } else if (temp[0].toString().equalsIgnoreCase("CCName")) {
                ccName = value;
            } else if (temp[0].toString().equalsIgnoreCase("CCNo")) {
                ccNo = value;
            } else if (temp[0].toString().equalsIgnoreCase("S_bankname")) {
                bankName = value;
            } else if (temp[0].toString().equalsIgnoreCase("S_country")) {
                country = value;
            }
        }
    }

    /**
     * Cancellation is checked first, as a case-insensitive substring of ErrDesc, so a cancel
     * message wins whatever the Status is. Otherwise Status "1" means success, and any other
     * value, including an empty one, is reported as a failure.
     */
    public void handleResult(String responseString) {
        parseResponseFields(responseString);

        // Left empty; the caller receives the outcome only through the delegate callbacks.
        Intent resultIntent = new Intent();

        if (errorDesc.toLowerCase()
                .indexOf("customer cancel transaction") > -1) {
            resultDelegate.onPaymentCanceled(transId, refNo, amount, remark, errorDesc);
        } else if (status.equalsIgnoreCase("1")) {
            resultDelegate.onPaymentSucceeded(transId, refNo, amount, remark, authCode);
        } else {
            resultDelegate.onPaymentFailed(transId, refNo, amount, remark, errorDesc);
        }

        if (this.getParent() == null) {
            this.setResult(Activity.RESULT_OK, resultIntent);
        } else {
            this.getParent().setResult(Activity.RESULT_OK, resultIntent);
        }

        finishActivity();
    }

    /**
     * Hands the original request fields back to the delegate instead of any parsed result, then
     * finishes with RESULT_OK like handleResult. It needs both payment and resultDelegate to be
     * set.
     */
    public void reportConnectionError() {
        Intent resultIntent = new Intent();
        resultDelegate.onConnectionError(payment.getMerchantCode(),
                payment.getMerchantKey(), payment.getRefNo(),
                payment.getAmount(), payment.getRemark(),
                payment.getLang(),
                payment.getCountry()
        );

        if (this.getParent() == null) {
            this.setResult(Activity.RESULT_OK, resultIntent);
        } else {
            this.getParent().setResult(Activity.RESULT_OK, resultIntent);
        }
        finishActivity();
    }

    /**
     * Must run before initPaymentView, which reads payment and paymentMethod. If the payment extra
     * is absent, payment stays null and initPaymentView shows the empty-transaction dialog.
     */
    private void readPaymentIntent() {
        Intent thisIntent = this.getIntent();
        if (thisIntent != null) {
            payment = (IPayIHPayment) thisIntent.getSerializableExtra("com.dorbetor.android.IPAY_PAYMENT");
            resultDelegate = (IPayIHResultDelegate) thisIntent
                    .getSerializableExtra("com.paypal.android.RESULT_DELEGATE");
            paymentMethod = thisIntent.getIntExtra("com.dorbetor.android.IPAY_METHOD", 0);
        }
    }

    /**
     * Both exits finish here after setting their result.
     */
    public void finishActivity() {
        finish();
    }

    /**
     * Builds the whole screen in code, then either shows a dialog when there is no payment or
     * posts the encrypted request. The content view is set before the chrome client is attached
     * and the post is sent. The WebView client is attached after postUrl, with the same encoded
     * address.
     */
    private void initPaymentView() {
        // Clears all cookies so the page loads with no session state left from an earlier load.
        CookieSyncManager.createInstance(IPayIHActivity.this);
        CookieManager.getInstance().removeAllCookie();

        // Device details sent along with the payment request
        PackageManager pm = getPackageManager();
        // Null when the installer is not known; it is turned into "na" below.
        String installerPackageName = pm.getInstallerPackageName(getPackageName());


        String uDevIDStr = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String macAddr = null;
        String serial1Str = null;
        String serial2Str = null;
        // Best-effort lookups: an exception at any step skips the later steps and leaves their
        // values null, which are then sent as "na".
        try {
            Class<?> c = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method get = c.getMethod("get", String.class,
                    String.class);
            serial1Str = (String) (get.invoke(c, "ro.serialno",
                    "unknown"));

            c = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method[] m = c.getMethods();
            Object[] valueArray = {"ro.serialno", "Unknown"};
            serial2Str = (String) (m[2].invoke(c, valueArray));

            WifiManager wifiMan = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macAddr = wifiInf.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Container
        LinearLayout layoutMain = new LinearLayout(this);
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(IPayIHActivity.this);
        Toolbar toolbar = (Toolbar) inflater.inflate(R.layout.tool_bar, null, false);
        ImageView back = toolbar.findViewById(R.id.iv_back);
        layoutMain.addView(toolbar);

        back.setOnClickListener(new BackClickListener(this));

        ProgressBar progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams prgParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(prgParam);

        layoutMain.addView(progressBar);
        // Added to the layout but hidden; it is passed to PaymentWebViewClient through the views
        // array.
        progressBar.setVisibility(View.GONE);


        //Logo
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(200, 200);

        logoParams.setMargins(0, 300, 0, 0);
        logoParams.gravity = Gravity.CENTER;

        ImageView logo = new ImageView(IPayIHActivity.this);
        logo.setLayoutParams(logoParams);
        logo.setImageDrawable(getResources().getDrawable(R.drawable.ic_ipay));
        layoutMain.addView(logo);


        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textparams.setMargins(0, 20, 0, 0);
        textparams.gravity = Gravity.CENTER;

        TextView textView = new TextView(IPayIHActivity.this);
        textView.setLayoutParams(textparams);
        textView.setGravity(Gravity.CENTER);
        textView.setText("Your request is in process...");
        textView.setTextSize(18);
        layoutMain.addView(textView);


        //Webview

        WebView webview = new WebView(IPayIHActivity.this);
        webview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webview.setId(IPayUtils.newViewId());
        // A scale of 0 lets the WebView use its default zoom.
        webview.setInitialScale(0);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Script-opened windows are allowed, so new-window requests go to the WebChromeClient set
        // below.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        layoutMain.addView(webview);

        setContentView(layoutMain);

        View[] views = new View[]{progressBar, webview,
                logo, textView};

        WebChromeClient webChromeClient = new PaymentChromeClient(IPayIHActivity.this, this, webview);
        webview.setWebChromeClient(webChromeClient);

        byte[] postBytes = null;
        // Without a payment nothing is posted. The dialog cannot be cancelled, so its OK button,
        // handled by FinishClickListener, is the only way out.
        if (payment == null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    IPayIHActivity.this);
            dialog.setMessage(this
                    .getResources()
                    .getString(R.string.msg_transition_empty));
            dialog.setCancelable(false);
            dialog.setPositiveButton(this.getResources().getString(
                    R.string.strOK), new FinishClickListener(this));
            AlertDialog alert = dialog.create();
            alert.show();
        } else {
            // Values are appended as they are, without encoding. A null field is written as the
            // text "null", for example Country=null, and int fields as numbers, for example
            // CCMonth=0.
            String postString = "";
            postString += "MerchantCode=" + payment.getMerchantCode();
            postString += "&MerchantKey=" + payment.getMerchantKey();
            postString += "&PaymentId=" + payment.getPaymentId();
            postString += "&RefNo=" + payment.getRefNo();
            postString += "&Amount=" + payment.getAmount();
            postString += "&Currency=" + payment.getCurrency();
            postString += "&ProdDesc=" + payment.getProdDesc();
            postString += "&UserName=" + payment.getUserName();
            postString += "&UserEmail=" + payment.getUserEmail();
            postString += "&UserContact=" + payment.getUserContact();
            postString += "&Remark=" + payment.getRemark();
            postString += "&Lang=" + payment.getLang();
            postString += "&Country=" + payment.getCountry();
            postString += "&BackendURL=" + payment.getBackendPostURL();
            postString += "&ResponseURL=" + payment.getResponseURL();
            postString += "&CCHolderName=" + payment.getCCHolderName();
            postString += "&CCNo=" + payment.getCCNo();
            postString += "&CCCVV=" + payment.getCCCVV();
            postString += "&CCMonth=" + payment.getCCMonth();
            postString += "&CCYear=" + payment.getCCYear();
            postString += "&FixPaymentID=" + payment.getFixpaymentid();
            postString += "&PromoCode=" + payment.getPromocode();

            // Device values get two passes: null becomes "na" here, then blank or whitespace-only
            // becomes "na" below. As a result every device key is sent with a non-empty value.
            installerPackageName = installerPackageName == null ? "na" : installerPackageName;
            uDevIDStr = uDevIDStr == null ? "na" : uDevIDStr;
            serial1Str = serial1Str == null ? "na" : serial1Str;
            serial2Str = serial2Str == null ? "na" : serial2Str;
            macAddr = macAddr == null ? "na" : macAddr;

            // Fixed at "na"; no telephony lookup is made for these.
            String imeiStr_local = "na";
            String imsiStr_local = "na";
            String line1_local = "na";
            String simSerialStr_local = "na";

            if (installerPackageName.trim().equalsIgnoreCase("")) {
                installerPackageName = "na";
            }
            if (imeiStr_local.trim().equalsIgnoreCase("")) {
                imeiStr_local = "na";
            }
            if (imsiStr_local.trim().equalsIgnoreCase("")) {
                imsiStr_local = "na";
            }
            if (uDevIDStr.trim().equalsIgnoreCase("")) {
                uDevIDStr = "na";
            }
            if (serial1Str.trim().equalsIgnoreCase("")) {
                serial1Str = "na";
            }
            if (serial2Str.trim().equalsIgnoreCase("")) {
                serial2Str = "na";
            }
            if (macAddr.trim().equalsIgnoreCase("")) {
                macAddr = "na";
            }
            if (line1_local.trim().equalsIgnoreCase("")) {
                line1_local = "na";
            }
            if (simSerialStr_local.trim().equalsIgnoreCase("")) {
                simSerialStr_local = "na";
            }

            postString += "&StoreNameStr=" + installerPackageName;
            postString += "&IMEIStr=" + imeiStr_local;
            postString += "&IMSIStr=" + imsiStr_local;
            postString += "&ANDROIDIDStr=" + uDevIDStr;
            postString += "&Serial1Str=" + serial1Str;
            postString += "&Serial2Str=" + serial2Str;
            postString += "&MACStr=" + macAddr;
            postString += "&Line1Str=" + line1_local;
            postString += "&SimSerialStr=" + simSerialStr_local;
            String packageNameStr = "";
            String pVersionCodeStr = "";
            String pVersionNameStr = "";
            // If the lookup fails, all three stay empty, and the checks below turn them into "na".
            try {
                PackageInfo pInfo = pm
                        .getPackageInfo(getPackageName(), 0);
                packageNameStr = pInfo.packageName;
                // Appending the int to an empty string makes text, for example 12 gives "12". It
                // cannot be null, so only the blank check applies to it.
                pVersionCodeStr += pInfo.versionCode;
                pVersionNameStr = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            packageNameStr = packageNameStr == null ? "na"
                    : packageNameStr;
            pVersionNameStr = pVersionNameStr == null ? "na"
                    : pVersionNameStr;

            if (packageNameStr.trim().equalsIgnoreCase("")) {
                packageNameStr = "na";
            }
            if (pVersionCodeStr.trim().equalsIgnoreCase("")) {
                pVersionCodeStr = "na";
            }
            if (pVersionNameStr.trim().equalsIgnoreCase("")) {
                pVersionNameStr = "na";
            }

            // Package name, version code and version name
            postString += "&pname=" + packageNameStr;
            postString += "&pvcode=" + pVersionCodeStr;
            postString += "&pvname=" + pVersionNameStr;

            // If encryption or encoding throws, encodedString stays empty and the post still goes
            // out as "platform=android&key=" with no payload.
            Encryptor encryptor = new Encryptor();
            String encodedString = "";
            try {
                encodedString = Encryptor.encode(encryptor.encrypt(postString));
            } catch (Exception e) {
                e.printStackTrace();
            }
            encodedString = "platform=android&key=" + encodedString;
            postBytes = EncodingUtils.getBytes(encodedString, "BASE64");
            // Exposed to page script under the name cpjs; its methods act only when fromGateway
            // passes.
            webview.addJavascriptInterface(new IJavascriptHandler(webview), "cpjs");

            Log.d(LOG_TAG, "postString prepared");
            // Drops any remembered choice to continue past an SSL error, so earlier answers do not
            // carry over to this load.
            webview.clearSslPreferences();

            String postUrl = "";
            try {
                if (false) {
                    throw new UnsupportedEncodingException();
                }
                // The URL-encoded address is used both for the post and for PaymentWebViewClient,
                // so the client sees the same address.
                postUrl = IPayUtils.encodeUrl(resolvePostUrl(paymentMethod));
                webview.postUrl(postUrl, postBytes);
                webview.setWebViewClient(new PaymentWebViewClient(IPayIHActivity.this, views, postUrl));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        IPayIHActivity.this);
                dialog.setMessage(this.getResources().getString(
                        R.string.msg_decode_error));
                dialog.setCancelable(false);
                dialog.setPositiveButton(this.getResources().getString(
                        R.string.strOK), new ErrorDismissListener(this));
                dialog.show();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // readPaymentIntent must come first, because initPaymentView reads the fields it sets.
        readPaymentIntent();
        initPaymentView();
    }

    /**
     * Runs logcat with -d (dump and exit) filtered to LOG_TAG, collects the lines, and appends
     * them to a log file in an IPayHostedSDK folder on external storage, creating the folder first
     * if needed. Any IO error is printed and otherwise ignored.
     */
    private void saveLogcatToFile() {
        try {
            Process process = Runtime.getRuntime().exec("logcat -d -s " + LOG_TAG);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));
            StringBuilder log = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line + "\n");
            }

            // Write to SDCARD
            String dirString = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/IPayHostedSDK";
            File file = new File(dirString);
            if (!file.exists()) {
                file.mkdirs();
            }

            String filePath = dirString + "/Log_IPayHostedSDK.txt"; // Name of the file
            File logFile = new File(filePath);
            FileWriter fileWriter = new FileWriter(logFile, true);
            fileWriter.append(log.toString());
            fileWriter.flush();
            fileWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    class IJavascriptHandler {
        private final WebView webview;

        public IJavascriptHandler(WebView webview) {
            this.webview = webview;
        }

        // Only pages on the gateway's host may use the bridge; WebView is read on the UI thread.
        private boolean fromGateway() {
            Uri page = Uri.parse(String.valueOf(webview.getUrl()));
            return "https".equals(page.getScheme()) && page.getHost() != null
                    && page.getHost().equals(Uri.parse(resolvePostUrl(paymentMethod)).getHost());
        }

        @JavascriptInterface
        public void sendToAndroid(String text) {
            runOnUiThread(() -> {
                if (fromGateway()) {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                }
            });
        }

        @JavascriptInterface
        public void ActivateNextScreen(String responseString) {
            runOnUiThread(() -> {
                if (fromGateway()) {
                    handleResult(responseString);
                }
            });
        }

    }

}
