package com.game.gp;

import android.content.Intent;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a game would: mvn -q test -Dtest=StartApp '-Duri=wdproxy://pay?...' [-Dpay=true].
 * Its name matches none of the test patterns, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final PayHost host = new PayHost(Collections.<String, String>emptyMap());

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log to standard output, so the app's own log lines appear next to
        // the printed texts.
        ShadowLog.stream = System.out;
        final MainActivity activity = host.open(System.getProperty("uri", PayHost.uri("1.99", "A1")));
        // The result is ignored: after ten seconds with no request, the screen is printed anyway.
        PayHost.await(() -> !host.server.received.isEmpty());
        System.out.println("Product: " + PayHost.view(activity, "gp_product_name_tv").getText());
        System.out.println("Money: " + PayHost.view(activity, "gp_money_tv").getText());
        System.out.println("Button: " + PayHost.view(activity, "gp_pay_btn").getText());
        if (Boolean.getBoolean("pay")) {
            System.out.println("-- tapping Pay");
            Intent screen = host.pay(activity);
            System.out.println("-- purchase screen for " + (screen == null ? "nothing" : screen.getStringExtra("sku"))
                    + " answered by the Google Play stand-in");
            // A condition that is true at once still idles the main looper one time, which runs
            // whatever the purchase result queued.
            PayHost.await(() -> true);
        }
    }
}
