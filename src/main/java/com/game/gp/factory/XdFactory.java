package com.game.gp.factory;

import android.text.TextUtils;
import android.util.Log;

/**
 * Makes plugins named in the config.
 */
public class XdFactory {

	/** A new instance of the class, or null where the name is empty or the class can't be made. */
	public static Object newPluginNoParam(String className) {
		if (TextUtils.isEmpty(className)) {
			Log.d("googlepay", "newPluginNoParam: no class name");
			return null;
		}
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Log.e("googlepay", "newPluginNoParam: can't make " + className, e);
			return null;
		}
	}
}
