package ipay.hosted.util;

import android.view.View;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class IPayUtils {

    /**
     * Percent-encodes an address but for its scheme and path separators, so that it still loads
     * and can stand as one value inside an &amp;-joined post string.
     */
    public static String encodeUrl(String url) {
        return URLEncoder.encode(url, StandardCharsets.UTF_8).replace("%3A", ":").replace("%2F", "/");
    }

    public static int newViewId() {
        return View.generateViewId();
    }
}
