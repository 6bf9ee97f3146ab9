/*
 * Tests GameActivity under Robolectric, building the activity through setup, which drives it to
 * the resumed state. The tests then inspect it through shadows: the WebView's last loaded URL, its
 * user agent, the last evaluated script, and the "MercyHost" JavaScript interface. GameActivity's
 * static status and pendingScript fields persist across activities. Each test therefore either
 * sets them before building the activity or reads them right after the action it checks.
 */
package com.mirono.sf;

import static com.mirono.sf.GameActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.*;
import com.mirono.sf.GameActivity.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    static ActivityController<GameActivity> start(Intent i) {
        return Robolectric.buildActivity(GameActivity.class, i).setup();
    }

    static WebView web(Intent i) {
        return start(i).get().webView;
    }

    static Host host(GameActivity a) {
        // Yields null once the interface has been removed, which the destroy test relies on.
        return (Host) shadowOf(a.webView).getJavascriptInterface("MercyHost");
    }

    @Test public void loadsGivenUrlOrDefault() {
        String url = "https://x.test/";
        assertEquals(url, shadowOf(web(new Intent().putExtra(EXTRA_URL, url))).getLastLoadedUrl());
        // Checked right after setup: status already reads "running".
        assertEquals("running", status);
        assertEquals("https://sfgame.net/", shadowOf(web(new Intent())).getLastLoadedUrl());
    }

    @Test public void stripsMobileUnlessPhone() {
        String stock = WebSettings.getDefaultUserAgent(null);
        // Guards the premise that the stock agent has a "Mobile " token to strip.
        assertTrue(stock.contains("Mobile "));
        assertEquals(stock.replace("Mobile ", ""), web(new Intent()).getSettings().getUserAgentString());
        assertEquals(stock, web(new Intent().putExtra(EXTRA_PHONE, true)).getSettings().getUserAgentString());
    }

    @Test public void evaluatesPendingScriptOnPageFinished() {
        // An empty pending script must lead to no evaluation, so the last evaluated script stays
        // null.
        for (String script : new String[] {"go()", ""}) {
            pendingScript = script;
            WebView v = web(new Intent());
            shadowOf(v).getWebViewClient().onPageFinished(v, "");
            assertEquals(script.isEmpty() ? null : script, shadowOf(v).getLastEvaluatedJavascript());
        }
    }

    @Test public void stateSetsStatusAndDestroyClosesBridge() {
        ActivityController<GameActivity> c = start(new Intent());
        Host h = host(c.get());
        c.destroy();
        assertEquals("closed", status);
        assertNull(host(c.get()));
        // A Host reference kept from before destroy still updates status afterwards.
        h.state("lost");
        assertEquals("lost", status);
    }

    @Test public void pressTapsWebView() {
        GameActivity a = start(new Intent()).get();
        StringBuilder seen = new StringBuilder();
        // Records each event as action@x,y; the listener returns true because append never yields
        // null.
        a.webView.setOnTouchListener((v, e) -> seen.append(e.getAction() + "@" + e.getX() + "," + e.getY() + " ") != null);
        host(a).press(12, 34);
        // ACTION_DOWN is 0 and ACTION_UP is 1, so a tap at 12,34 produces exactly this string.
        assertEquals("0@12.0,34.0 1@12.0,34.0 ", seen.toString());
    }

    @Test public void doneFinishesAndKeepsReason() {
        ActivityController<GameActivity> c = start(new Intent());
        host(c.get()).done("won");
        assertTrue(c.get().isFinishing());
        c.destroy();
        // After done("won"), destroying the activity leaves status at "won" rather than "closed".
        assertEquals("won", status);
    }
}
