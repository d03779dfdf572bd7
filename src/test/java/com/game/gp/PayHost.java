package com.game.gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreStandIn;
import com.game.gp.helper.GoogleOpenApi;
import com.game.gp.helper.GooglePayManager;
import com.game.gp.utils.ProxyConfig;
import com.game.server.GameServerStandIn;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part around MainActivity, for each test: the game-server and Google Play stand-ins,
 * registered as the app finds them, and the purchase screen's answer.
 */
public class PayHost extends ExternalResource {
    private final Map<String, String> prices;
    public GameServerStandIn server;
    public PlayStoreStandIn play;

    /** prices: product id to the price that Google Play's product details show */
    public PayHost(Map<String, String> prices) {
        this.prices = prices;
    }

    @Override
    protected void before() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // each test has a new Application and a clean billing set-up in the one class loader
        setStatic(Class.forName("org.xutils.x$Ext"), "app", app);
        setStatic(GoogleOpenApi.class, "sInstance", null);
        setStatic(GooglePayManager.class, "sInstance", null);
        ProxyConfig.getInstance().loadConfig(app);
        startServer(ProxyConfig.getSecretKey());
        play = new PlayStoreStandIn(app, prices);
        ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(billing);
        shadowOf(app.getPackageManager()).addIntentFilterForService(billing,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(billing, play);
    }

    /** Starts the game-server stand-in, with this secret key, where the config's host names it. */
    public void startServer(String secretKey) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new GameServerStandIn(URI.create(ProxyConfig.getHost()).getPort(), secretKey,
                ProxyConfig.getUriActive(), ProxyConfig.getUriGooglepay());
    }

    /** A game's URI for Gems at this price, in this order. */
    public static String uri(String price, String orderId) {
        return "wdproxy://pay?price=" + price + "&ProductName=Gems&orderid=" + orderId + "&uid=u1&serverid=s1&roleid=r1";
    }

    public MainActivity open(String uri) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    public static TextView view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** Taps Pay and lets the Play stand-in answer the purchase screen that opens; gives that screen, or null. */
    public Intent pay(Activity activity) {
        view(activity, "gp_pay_btn").performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        Intent answer = play.answer(started.intent);
        shadowOf(activity).receiveResult(started.intent,
                answer.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
        return started.intent;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Whether the app has logged a message that holds this text. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void after() {
        server.stop();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
