/*
 * Thin wrapper on Android's Base64: decode uses DEFAULT flags, and encode uses NO_WRAP, giving one
 * line without breaks.
 */
package com.game.gp.helper;

public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
