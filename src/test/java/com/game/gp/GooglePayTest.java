package com.game.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.game.gp.callback.PayResultCallback;
import com.game.gp.helper.GoogleInterface;
import com.game.gp.helper.GoogleOpenApi;
import com.game.gp.helper.XdPayParam;
import com.game.gp.utils.ProxyConfig;
import com.game.gp.utils.SharedPreferencesHelper;
import com.game.gp.utils.UserDateCacheUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * Only com.game.gp.1usd has product details here, so a price lookup for any other product
     * fails.
     */
    @Rule
    public final PayHost host = new PayHost(Collections.singletonMap("com.game.gp.1usd", "US$0.99"));
    private final List<JSONObject> paid = new ArrayList<JSONObject>();

    private MainActivity open(String price) {
        MainActivity activity = host.open(PayHost.uri(price, "A1"));
        // The callback is set after setup(), so it catches only results that come later, such as
        // the answer to the asynchronous server check.
        activity.setResultCallback(new PayResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                if (code == PayResultCallback.CODE_PAY_SUCCESS) {
                    paid.add(data);
                }
            }
        });
        return activity;
    }

    private List<String> owned() {
        return host.play.getPurchases(3, "com.game.gp", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    }

    /** Pays for 0.99 while the server refuses the check; true once the refusal is logged. */
    private boolean payRefused() throws Exception {
        host.startServer("wrong-key");
        host.play.setPaid(true);
        host.pay(open("0.99"));
        // The wrong-key server answers code 4, so the purchase stays owned; the log line is how
        // the test knows the check has finished.
        return PayHost.await(() -> PayHost.logged("server check failed"));
    }

    /** The Google-pay checks that the server received. */
    private List<Map<String, String>> checks() {
        List<Map<String, String>> checks = new ArrayList<Map<String, String>>();
        for (Map<String, String> request : host.server.received) {
            // Only Google-pay checks carry partner_token; the activation requests, also in
            // received, lack it.
            if (request.containsKey("partner_token")) {
                checks.add(request);
            }
        }
        return checks;
    }

    @Test
    public void paidPurchaseIsCheckedConsumedAndReported() throws Exception {
        host.play.setPaid(true);
        MainActivity activity = open("0.99");
        host.pay(activity);
        // Success is reported only after the server answers, so the test polls instead of
        // asserting at once.
        assertTrue(PayHost.await(() -> !paid.isEmpty()));
        assertEquals("com.game.gp.1usd", checks().get(0).get("product_id"));
        assertEquals("u1", checks().get(0).get("uid"));
        assertTrue(owned().isEmpty());
        assertEquals("A1", paid.get(0).getString("orderid"));
        assertEquals("s1", paid.get(0).getString("serverid"));
        // PAY_SUC is read with a default of "0", so "1" shows that the app wrote it.
        assertEquals("1", SharedPreferencesHelper.getInstance().getCommonPreferences(activity,
                Context.MODE_PRIVATE, "PAY_DATA", "PAY_SUC", "0"));
    }

    @Test
    public void unpaidOrUnknownPriceBuysNothing() throws Exception {
        assertEquals("com.game.gp.1usd", host.pay(open("0.99")).getStringExtra("sku"));
        // No product matches 2.50, so no purchase screen starts and pay() gives null.
        assertNull(host.pay(open("2.50")));
        assertTrue(PayHost.logged("purchase finished: IabResult: Unable to buy item"));
        assertTrue(paid.isEmpty());
        assertTrue(owned().isEmpty());
        assertTrue(checks().isEmpty());
    }

    @Test
    public void refusedCheckLeavesThePurchaseOwnedUntilRestored() throws Exception {
        assertTrue(payRefused());
        assertTrue(paid.isEmpty());
        assertEquals(1, owned().size());

        // A new server instance has seen no tokens, so opening the screen again retries the owned
        // purchase, and this time the check passes and the purchase is consumed.
        host.startServer(ProxyConfig.getSecretKey());
        final MainActivity activity = open("0.99");
        assertTrue(PayHost.await(() -> owned().isEmpty()));
        assertEquals("A1", checks().get(0).get("orderid"));
        assertFalse(UserDateCacheUtil.getGoogleOrderId(activity).isEmpty());
        // with nothing owned, the next opening clears the order records
        open("0.99");
        assertTrue(UserDateCacheUtil.getGoogleOrderId(activity).isEmpty());
    }

    @Test
    public void consumingThroughTheApiUsesUpOnlyAPurchase() throws Exception {
        assertTrue(payRefused());
        // A string that is not purchase JSON is logged and consumes nothing.
        GoogleOpenApi.getInstance().googleConsumeAsync("not json");
        assertTrue(PayHost.logged("not a purchase: not json"));
        assertEquals(1, owned().size());
        GoogleOpenApi.getInstance().googleConsumeAsync(owned().get(0));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void priceComesFromTheProductDetails() {
        open("0.99");
        final List<String> answers = new ArrayList<String>();
        GoogleInterface.OnGoogleGetPriceListener listener = new GoogleInterface.OnGoogleGetPriceListener() {
            @Override
            public void onGoogleGetPriceFinished(int resultCode, String info) {
                answers.add(resultCode + " " + info);
            }
        };
        GoogleOpenApi.getInstance().googleGetPrice("com.game.gp.1usd", "inapp", listener);
        GoogleOpenApi.getInstance().googleGetPrice("com.game.gp.3usd", "inapp", listener);
        // There is no await here: both answers are in the list as soon as the calls return, with
        // code 1 and the price from the product details on success.
        assertEquals("1 US$0.99", answers.get(0));
        assertTrue(answers.get(1).startsWith(GoogleInterface.FAIL + " No details for com.game.gp.3usd"));
    }

    @Test
    public void orderRecordIsDroppedAtItsRetryLimit() {
        Context context = RuntimeEnvironment.getApplication();
        XdPayParam param = new XdPayParam();
        param.setOrderID("B1");
        // Each AddGoogleRecord call gives the order's count so far. If OrderIdRecordMax were 3,
        // the calls would give 1 and 2 while the record is kept, then 3, which removes it.
        for (int i = 1; i < UserDateCacheUtil.OrderIdRecordMax; i++) {
            assertEquals(i, UserDateCacheUtil.AddGoogleRecord(context, "B1", param));
        }
        assertEquals("B1", UserDateCacheUtil.getGoogleOrderId(context, "B1").getOrderID());
        assertEquals(UserDateCacheUtil.OrderIdRecordMax, UserDateCacheUtil.AddGoogleRecord(context, "B1", param));
        // Once the record is removed, the lookup gives a param whose order id is null, not null
        // itself.
        assertNull(UserDateCacheUtil.getGoogleOrderId(context, "B1").getOrderID());
    }

    @Test
    public void userCacheSavedToSdCardIsReadBackByKey() {
        Context context = RuntimeEnvironment.getApplication();
        // The save is run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserDateCacheUtil.saveCacheDataToSDCard(context, "{\"uid\":\"u1\"}");
        assertEquals("u1", UserDateCacheUtil.getCacheDataByKey(context, "uid"));
    }
}
