/*
 * One shared Properties set for the process; setData replaces it whole, and getData falls back to
 * the given default for any absent key.
 */
package com.game.gp.utils;

import java.util.Properties;

/**
 * Holds the platform settings that ProxyConfig loads.
 */
public class PlatformConfig {

	private static PlatformConfig sInstance;
	private Properties mData = new Properties();

	public static synchronized PlatformConfig getInstance() {
		if (sInstance == null) {
			sInstance = new PlatformConfig();
		}
		return sInstance;
	}

	public void setData(Properties data) {
		mData = data;
	}

	public String getData(String key, String defValue) {
		return mData.getProperty(key, defValue);
	}
}
