/*
 * Reads device facts from Android settings, the build constants, the wlan0 interface and the
 * package manager, each as a string or pixel count.
 */
package com.game.gp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.game.gp.MainActivity;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * What the server is told of the device.
 */
public class DeviceUtil {

	public static String getGoogleAdId(Context context) {
		// Returns the ANDROID_ID secure setting.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMac() {
		StringBuilder mac = new StringBuilder();
		try {
			// No wlan0 interface or no hardware address gives an empty string; bytes 0x0a and 0xff
			// become "0a:ff", since %02x prints a byte as unsigned.
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] address = wlan == null ? null : wlan.getHardwareAddress();
			if (address != null) {
				for (byte b : address) {
					mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return mac.toString();
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getSystemVer() {
		return Build.VERSION.RELEASE;
	}

	public static String getVersionCode(String channel) {
		// Uses MainActivity's activity rather than a passed context; a missing package gives an
		// empty string.
		Context context = MainActivity.getActivity();
		try {
			return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
