/*
 * Robolectric tests of how calls reach the statistics plugin. The config names LogStatistics,
 * which logs each call under the tag googlepay, and the tests compare those log lines with the
 * expected sequence.
 */
package com.game.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.gp.plugin.AKStatistics;
import com.game.gp.utils.PlatformConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Rule
    public final PayHost host = new PayHost(Collections.<String, String>emptyMap());

    /** The calls that the statistics plugin logged. */
    private static List<String> statistics() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("googlepay")) {
            // Strips the prefix so each entry reads as a method and its arguments, e.g. "setEvent
            // ActiveNew".
            if (item.msg.startsWith("LogStatistics ")) {
                calls.add(item.msg.substring("LogStatistics ".length()));
            }
        }
        return calls;
    }

    @Test
    public void screenStartsThePluginsAndReportsFirstAndLaterPays() throws Exception {
        host.play.setPaid(true);
        MainActivity activity = host.open(PayHost.uri("0.99", "A1"));
        // Opening the screen only initialises the plugin, with key 1001 and channel googleplay.
        assertEquals(Arrays.asList("initWithKeyAndChannelId 1001 googleplay"), statistics());
        host.pay(activity);
        // There are four calls after the first purchase and five after the second; the full list
        // below shows newRole_pack only once.
        assertTrue(PayHost.await(() -> statistics().size() == 4));
        host.pay(activity);
        assertTrue(PayHost.await(() -> statistics().size() == 5));
        assertEquals(Arrays.asList("initWithKeyAndChannelId 1001 googleplay", "setEvent ActiveNew",
                "setEvent newRole_pack", "setEvent ActiveNew", "setEvent ActiveNew"), statistics());
    }

    @Test
    public void emptyOrUnknownPluginNameForwardsNothing() {
        MainActivity activity = host.open(PayHost.uri("0.99", "A1"));
        // Neither an empty name nor a class that does not exist leaves a plugin for init to set
        // up.
        for (String plugins : new String[] {"", "com.game.statistics.NoSuchPlugin"}) {
            Properties config = new Properties();
            config.setProperty("PLUGIN_DA", plugins);
            // Replaces the shared platform config for the rest of this test.
            PlatformConfig.getInstance().setData(config);
            AKStatistics.getInstance().init(activity);
            AKStatistics.getInstance().setEvent("ActiveNew");
        }
        // Only the init from opening the screen is logged; neither re-init nor setEvent reached
        // the plugin.
        assertEquals(1, statistics().size());
    }
}
