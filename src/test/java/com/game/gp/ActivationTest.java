package com.game.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.gp.utils.SharedPreferencesHelper;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    @Rule
    public final PayHost host = new PayHost(Collections.<String, String>emptyMap());

    private static String installFlag() {
        // The default "1" means no accepted activation has been stored yet.
        return SharedPreferencesHelper.getInstance().getCommonPreferences(RuntimeEnvironment.getApplication(), 0,
                "gpProxySdkData", "gpProxySdkInstall", "1");
    }

    @Test
    public void firstActivationTellsAFirstInstallAndTheNextDoesNot() throws Exception {
        host.open(PayHost.uri("0.99", "A1"));
        // The test waits for the stored flag to change before opening again, so the second request
        // is sure to carry "0".
        assertTrue(PayHost.await(() -> "0".equals(installFlag())));
        host.open(PayHost.uri("0.99", "A1"));
        assertTrue(PayHost.await(() -> host.server.received.size() == 2));
        assertEquals("1", host.server.received.get(0).get("install"));
        assertEquals("0", host.server.received.get(1).get("install"));
    }

    @Test
    public void refusedActivationStaysAFirstInstall() throws Exception {
        // A server keyed with another secret computes a different MD5 sign, so it answers code 4.
        host.startServer("wrong-key");
        host.open(PayHost.uri("0.99", "A1"));
        assertTrue(PayHost.await(() -> PayHost.logged("active code = 4")));
        assertEquals("1", installFlag());
    }
}
