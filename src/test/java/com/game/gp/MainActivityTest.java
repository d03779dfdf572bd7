/*
 * Robolectric tests of two things. MainActivity shows the product name and price from the game's
 * URI, with "$" before the price. XDHttpApi.ErroCodeMsg turns server codes into texts.
 */
package com.game.gp;

import static org.junit.Assert.assertEquals;

import com.game.gp.httpUtil.XDHttpApi;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final PayHost host = new PayHost(Collections.<String, String>emptyMap());

    @Test
    public void showsItemAndPriceFromTheGamesUri() {
        MainActivity activity = host.open(PayHost.uri("1.99", "A1"));
        assertEquals("Gems", PayHost.view(activity, "gp_product_name_tv").getText().toString());
        assertEquals("$1.99", PayHost.view(activity, "gp_money_tv").getText().toString());
    }

    @Test
    public void errorCodesHaveTheirTexts() {
        host.open(PayHost.uri("1.99", "A1"));
        assertEquals("Signature check failed", XDHttpApi.ErroCodeMsg(XDHttpApi.SIGNFAIL));
        assertEquals("Google payment succeeded", XDHttpApi.ErroCodeMsg(XDHttpApi.GOOGLEORDERIDEXIST));
        // A code with no text gets "Unknown error:" followed by the code.
        assertEquals("Unknown error:999", XDHttpApi.ErroCodeMsg(999));
    }
}
