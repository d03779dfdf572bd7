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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part around MainActivity: the game-server and Google Play stand-ins, registered as
 * the app finds them, and the purchase screen's answer.
 */
public class PayHost {
    public GameServerStandIn server;
    public final PlayStoreStandIn play;

    public PayHost(Map<String, String> prices) throws Exception {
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

    public MainActivity open(String uri) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    public static TextView view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** Lets the Play stand-in answer the purchase screen that the activity started; gives that screen, or null. */
    public Intent answerPurchaseScreen(Activity activity) {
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

    public void close() {
        server.stop();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
