package rmtc.digitalmedic.rmtc;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link that a page opens inside the same web view, so that its page history builds up
 * for the back key.
 */
public class WebViewClientImpl extends WebViewClient {

    public WebViewClientImpl(Activity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the web view that this call has already loaded the link itself.
        view.loadUrl(url);
        return true;
    }
}
