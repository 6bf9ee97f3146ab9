/*
 * Shows a page in a full-screen WebView and lets the page's scripts call back through a bridge
 * registered before the first load. onCreate resets the shared static status, sets up the view and
 * loads the url from the launching intent. Each finished page load runs whatever is in the static
 * pendingScript. Scripts update status through the bridge, and onDestroy marks it closed only if
 * no script has set another value, so readers of the static fields can see how the screen ended.
 */
package com.mirono.sf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The game screen: a full-screen WebView pointed at the game server, with a
 * JavaScript bridge the page can call back into.
 */
public final class GameActivity extends Activity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status and stateCode are static and outlive any one activity, so each creation resets
        // them before the page can report anything.
        status = "running";
        stateCode = 0;

        webView = new WebView(this);
        webView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        // Pages loaded over https never pull in http subresources.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // "; wv" flags a WebView and "Mobile " a phone user agent; unless the phone
        // layout is requested, both are stripped so the page sees a desktop browser.
        if (!getIntent().getBooleanExtra(EXTRA_PHONE, false)) {
            String userAgent = s.getUserAgentString();
            userAgent = userAgent.replace("; wv", "");
            userAgent = userAgent.replace("Mobile ", "");
            s.setUserAgentString(userAgent);
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // Registered before loadUrl so that the first page's scripts can already reach the bridge.
        webView.addJavascriptInterface(new Host(), "MercyHost");
        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r) {
                // Returning false keeps every navigation, including redirects, inside this
                // WebView.
                return false;
            }
            @Override public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, not only the first, so a non-empty pendingScript
                // is injected again on each navigation.
                if (pendingScript.length() > 0) {
                    view.evaluateJavascript(pendingScript, null);
                }
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without the extra, the default address is loaded.
        if (url == null) url = "https://sfgame.net/";
        webView.loadUrl(url);
    }

    @Override
    public final void onDestroy() {
        // A reason already set by done or state is kept; only a status still at running becomes
        // closed.
        if (status.equals("running")) status = "closed";
        webView.removeJavascriptInterface("MercyHost");
        webView.destroy();
        super.onDestroy();
    }

    /**
     * The host bridge exposed to the page's scripts.
     */
    public final class Host {
        @JavascriptInterface public final void press(float x, float y) {
            // Bridge methods run on a WebView background thread, so the press is handed to the UI
            // thread.
            runOnUiThread(new PressRunnable(GameActivity.this, x, y));
        }
        @JavascriptInterface public final void done(String reason) {
            // The reason is stored before DoneRunnable is queued.
            status = reason;
            runOnUiThread(new DoneRunnable(GameActivity.this));
        }
        @JavascriptInterface public final void state(String code) {
            // Only status changes here; stateCode is left as it is.
            status = code;
        }
    }

    public static String status = "";
    public static String pendingScript = "";

    /** Run-state code; reset to 0 each time the screen is created. */
    public static int stateCode;

    /** Extra carrying the url to load. */
    public static final String EXTRA_URL = "com.mirono.sf.game.url";
    /** Extra that, when true, keeps the stock mobile user agent. */
    public static final String EXTRA_PHONE = "com.mirono.sf.game.phone";

    public static final class Companion {}
}
