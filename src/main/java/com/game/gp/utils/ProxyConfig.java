/*
 * Static getters expose the loaded keys, such as the game id, host and request paths, each giving
 * an empty string when the key is absent. loadConfig must run first; until then PlatformConfig's
 * empty set makes every getter return an empty string.
 */
package com.game.gp.utils;

import android.content.Context;
import android.util.Log;

import com.game.gp.MainActivity;
import com.game.gp.httpUtil.XdListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Reads the settings in assets/gpproxy_config.properties into PlatformConfig.
 */
public class ProxyConfig {

	private static final String CONFIG_FILE = "gpproxy_config.properties";
	/**
	 * The proxy's own version, fixed in code rather than read from the file.
	 */
	private static final String VERSION = "1.0";

	private static ProxyConfig sInstance;
	private static String sGamePackageName = "";
	private static String sGameMainActivityPath = "";

	public static synchronized ProxyConfig getInstance() {
		if (sInstance == null) {
			sInstance = new ProxyConfig();
		}
		return sInstance;
	}

	public void loadConfig(Context context) {
		Properties data = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			data.load(in);
			in.close();
		} catch (IOException e) {
			Log.e("googlepay", "loadConfig " + CONFIG_FILE + " failed", e);
		}
		// A missing or unreadable file still installs an empty set, replacing any earlier values,
		// so the getters then return empty strings.
		PlatformConfig.getInstance().setData(data);
	}

	/**
	 * Every key getter reads through here with an empty-string default.
	 */
	private static String get(String key) {
		return PlatformConfig.getInstance().getData(key, "");
	}

	public static String getGameId() {
		return get("GAME_ID");
	}

	public static String getSecretKey() {
		return get("SECRET_KEY");
	}

	public static String getAdChannel() {
		return get("AD_CHANNEL");
	}

	public static String getPkgChannel() {
		return get("PKG_CHANNEL");
	}

	public static String getHost() {
		return get("HOST");
	}

	public static String getUriActive() {
		return get("URI_ACTIVE");
	}

	public static String getUriGooglepay() {
		return get("URI_GOOGLEPAY");
	}

	public static String getPluginDA() {
		return get("PLUGIN_DA");
	}

	public static String getVERSION() {
		return VERSION;
	}

	public static void setGamePackageName(String packageName) {
		sGamePackageName = packageName;
	}

	public static void setGameMainActivityPath(String mainActivityPath) {
		sGameMainActivityPath = mainActivityPath;
	}

	/**
	 * Takes the activation's answer: once the server has it, the next activation is no first
	 * install.
	 */
	public static XdListener.onActiveListener getActiveListener() {
		return new XdListener.onActiveListener() {
			@Override
			public void onFinished(int code, JSONObject data) {
				Log.d("googlepay", "active code = " + code + " data = " + data);
				// Only a SUCCESS code writes "0" to gpProxySdkInstall in the gpProxySdkData
				// preferences; any other answer leaves the stored value as it was.
				if (code == XdListener.SUCCESS) {
					SharedPreferencesHelper.getInstance().setCommonPreferences(MainActivity.getActivity(),
							Context.MODE_PRIVATE, "gpProxySdkData", "gpProxySdkInstall", "0");
				}
			}
		};
	}
}
