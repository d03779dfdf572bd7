/*
 * Keeps the game's payment and user state on the device. Google order records, each with a retry
 * count, and wallet records that expire after a day are stored as one JSON object string under the
 * key AllOrderId in two private SharedPreferences files, and simple user flags live in a third.
 * Each order operation reads that string, turns it into a map through getMapForJson, changes the
 * map and writes the whole object back with commit, so every update is a full read-modify-write of
 * shared state. A second path saves and reloads a Base64-encoded JSON text file under external
 * storage, and an MD5 hex helper and a YES/NO check flag complete the utilities.
 */
package com.game.gp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.game.gp.helper.Base64;
import com.game.gp.helper.XdPayParam;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户信息的工具类
 * 
 */
public class UserDateCacheUtil {

	/**
	 * Attempt ceiling for one Google order: once the computed count reaches 10, AddGoogleRecord
	 * deletes the record instead of storing it.
	 */
	public static final int OrderIdRecordMax = 10;
	/**
	 * SharedPreferences file names; the order file and the wallet file both keep their map under
	 * the same key, AllOrderId.
	 */
	private static final String DKM_ORDERIDINFO = "DKMGlobalOrderInfo";
	private static final String DKM_WALLETORDERIDINFO = "DKMWalletOrderInfo";
	private static final String DKM_USERINFO = "DKMGlobalUserInfo";
	private static final String DKM_GOOGLEAPKEXPINFO = "DKMGoogleApkExpInfo";

	/**
	 * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
	 * charset, or an empty string for null or empty input or when MD5 is unavailable.
	 */
	public static String Md5(String str) {
		String sign = "";
		try {

			if (TextUtils.isEmpty(str)) {
				sign = "";
			} else {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(str.getBytes());
				byte[] md = md5.digest();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < md.length; i++) {
					// Masking with 0xff turns the signed byte into 0 to 255, and values up to 15
					// get a leading zero so each byte gives two digits, for example 0x0a becomes
					// "0a" rather than "a".
					int val = md[i] & 0xff;
					String str2 = Integer.toHexString(val);
					if (val <= 15)
						str2 = "0" + str2;
					sb.append(str2);
				}
				sign = sb.toString();
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			sign = "";
		}

		return sign;
	}

	public static void setCheckGoogleApkExpState(Context context,
			boolean isFlag) {
		// The flag is saved as the text "YES" or "NO" through SharedPreferencesHelper, and the
		// getter below treats anything except exactly "YES", including the "NO" default, as false.
		String str = "NO";
		if (isFlag) {
			str = "YES";
		}
		SharedPreferencesHelper.getInstance().setCommonPreferences(context,
				Context.MODE_PRIVATE, "data", "CheckGoogleApkExp", str);
	}

	public static boolean getCheckGoogleApkExpState(Context context) {
		String str = SharedPreferencesHelper.getInstance().getCommonPreferences(
				context, Context.MODE_PRIVATE, "data", "CheckGoogleApkExp", "NO");
		return str.equals("YES");
	}

	public static void ClearGoogleOrderIdRecord(Context context) {
		Log.d("googlepay", "没有可完成的订单就清理文件");
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_ORDERIDINFO, Context.MODE_PRIVATE);
		Editor localEditor = localSharedPreferences.edit();
		// Writing an empty string instead of removing the key is enough, because every reader
		// treats "" the same as a missing value and starts from an empty map.
		localEditor.putString("AllOrderId", "");
		localEditor.commit();
	}

	/**
	 * Adds or updates the record for OrderId and returns its attempt number: 1 for an order not
	 * yet stored, otherwise the stored retry count plus one.
	 */
	public static int AddGoogleRecord(Context context, String OrderId,
			XdPayParam param) {

		Map<String, String> allOrderId = null;
		int iOrderCount = 1;
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_ORDERIDINFO, Context.MODE_PRIVATE);
		Editor localEditor = localSharedPreferences.edit();
		String s = localSharedPreferences.getString("AllOrderId", null);
		if ((s == null) || ("".equals(s))) {
			allOrderId = new HashMap<String, String>();
		} else {
			allOrderId = getMapForJson(s);
		}

		if (allOrderId.containsKey(OrderId)) {
			String orderlist = allOrderId.get(OrderId);
			XdPayParam payparam = new XdPayParam();
			payparam.setJsontoPayParam(orderlist);
			// Example: a stored record with retry count 3 gives 4, so param is saved with retry
			// count 4; a stored count of 9 gives 10, which reaches the ceiling.
			iOrderCount = 1 + payparam.getRetryCount();
		}

		Log.d("googlepay", "iOrderCount = " + iOrderCount
				+ " OrderIdRecordMax = " + OrderIdRecordMax);
		// Reaching the ceiling drops the stored entry, so the next call for the same OrderId
		// starts again at 1.
		if (iOrderCount >= OrderIdRecordMax) {
			Log.d("googlepay", "订单超过上限就删除订单记录");
			allOrderId.remove(OrderId);
		} else {
			Log.d("googlepay",
					"订单没超过上限就新增或更新订单记录");
			param.setRetryCount(iOrderCount);
			allOrderId.put(OrderId, param.toJsonString());
		}

		// JSONObject built from the map stores each value as a JSON string, so records are nested
		// JSON text that getMapForJson reads back with getString.
		JSONObject userJS = new JSONObject(allOrderId);
		localEditor.putString("AllOrderId", userJS.toString());
		localEditor.commit();

		return iOrderCount;
	}

	public static Map<String, String> getGoogleOrderId(Context context) {
		Map<String, String> localOrderId = null;
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_ORDERIDINFO, Context.MODE_PRIVATE);
		String s = localSharedPreferences.getString("AllOrderId", null);
		if ((s == null) || ("".equals(s))) {
			localOrderId = new HashMap<String, String>();
		} else {
			localOrderId = getMapForJson(s);
		}

		return localOrderId;
	}

	/**
	 * Returns a new XdPayParam even when targetOrderId is not stored, so callers get default
	 * values rather than null.
	 */
	public static XdPayParam getGoogleOrderId(Context context,
			String targetOrderId) {
		Map<String, String> allOrderId = null;
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_ORDERIDINFO, Context.MODE_PRIVATE);
		String s = localSharedPreferences.getString("AllOrderId", null);
		if ((s == null) || ("".equals(s))) {
			allOrderId = new HashMap<String, String>();
		} else {
			allOrderId = getMapForJson(s);
		}

		XdPayParam payparam = new XdPayParam();
		Log.d("googlepay", "allOrderId = " + allOrderId);
		Log.d("googlepay", "targetOrderId = " + targetOrderId);
		if (allOrderId.containsKey(targetOrderId)) {
			String orderlist = allOrderId.get(targetOrderId);
			payparam.setJsontoPayParam(orderlist);
		}
		return payparam;
	}

	public static Map<String, String> getGoogleWalletRecord(Context context) {
		Map<String, String> localOrderId = null;
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_WALLETORDERIDINFO, Context.MODE_PRIVATE);
		String s = localSharedPreferences.getString("AllOrderId", null);
		if ((s == null) || ("".equals(s))) {
			localOrderId = new HashMap<String, String>();
		} else {
			localOrderId = getMapForJson(s);
		}

		return localOrderId;
	}

	public static void ClearGoogleWalletOrderIdRecord(Context context) {
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_WALLETORDERIDINFO, Context.MODE_PRIVATE);
		Editor localEditor = localSharedPreferences.edit();
		localEditor.putString("AllOrderId", "");
		localEditor.commit();
	}

	/**
	 * Removes wallet records older than one day; it does nothing unless the AK_WALLET config value
	 * is exactly "true".
	 */
	public static void CheckGoogleWallet(Context context) {
		String AK_WALLET = PlatformConfig.getInstance().getData("AK_WALLET", "");
		if (AK_WALLET.equals("true")) {
			long DayTimeOut = 86400;
			SharedPreferences localSharedPreferences = context
					.getSharedPreferences(DKM_WALLETORDERIDINFO,
							Context.MODE_PRIVATE);
			Editor localEditor = localSharedPreferences.edit();
			Map<String, String> allOrderId = null;
			String s = localSharedPreferences.getString("AllOrderId", null);
			if ((s == null) || ("".equals(s))) {
				allOrderId = new HashMap<String, String>();
			} else {
				allOrderId = getMapForJson(s);
			}

			for (Iterator<Entry<String, String>> it = allOrderId.entrySet()
					.iterator(); it.hasNext();) {
				Entry<String, String> item = it.next();
				// A missing or unreadable ordertime stays 0, which makes the age huge, so such
				// entries are always removed.
				long OrderTime = 0;
				try {
					JSONObject localWalletInfo = new JSONObject(item.getValue());
					OrderTime = localWalletInfo.optLong("ordertime", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Ages are compared in seconds. Example: ordertime 1000 and now 90000 give 89000,
				// which is above 86400, so the entry is dropped.
				if ((System.currentTimeMillis() / 1000 - OrderTime) > DayTimeOut) {
					// Removing through the iterator is what allows deletion while walking the
					// entry set without a ConcurrentModificationException.
					it.remove();
				}
			}

			JSONObject userJS = new JSONObject(allOrderId);
			localEditor.putString("AllOrderId", userJS.toString());
			localEditor.commit();
		}
	}

	/**
	 * Stores walletExtend as a JSON object for OrderId, adding ordertype and an ordertime in epoch
	 * seconds, again only when AK_WALLET is "true".
	 */
	public static void AddGoogleWalletRecord(Context context,
			String OrderId, String walletExtend, int OrderType) {
		String AK_WALLET = PlatformConfig.getInstance().getData("AK_WALLET", "");
		if (AK_WALLET.equals("true")) {
			SharedPreferences localSharedPreferences = context
					.getSharedPreferences(DKM_WALLETORDERIDINFO,
							Context.MODE_PRIVATE);
			Editor localEditor = localSharedPreferences.edit();
			Map<String, String> allOrderId = null;
			String s = localSharedPreferences.getString("AllOrderId", null);
			if ((s == null) || ("".equals(s))) {
				allOrderId = new HashMap<String, String>();
			} else {
				allOrderId = getMapForJson(s);
			}

			// The existing record is looked up in a second read of the same stored string, only to
			// recover its original ordertime.
			Map<String, String> localOrderId = getGoogleWalletRecord(context);
			if (localOrderId.containsKey(OrderId)) {
				JSONObject jsWallet = null;
				long OrderTime = 0;
				String OrderInfo = localOrderId.get(OrderId);
				try {
					JSONObject localWalletInfo = new JSONObject(OrderInfo);
					OrderTime = localWalletInfo.optLong("ordertime", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					jsWallet = new JSONObject(walletExtend);
					jsWallet.put("ordertype", OrderType);
					// An existing timestamp is kept, so the one-day expiry counts from the first
					// record; for example, an entry created at 5000 and updated later still
					// expires after 91400.
					if (OrderTime == 0) {
						jsWallet.put("ordertime",
								System.currentTimeMillis() / 1000);
					} else {
						jsWallet.put("ordertime", OrderTime);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// If walletExtend is not valid JSON, jsWallet stays null and the map is written
				// back unchanged.
				if (jsWallet != null) {
					allOrderId.put(OrderId, jsWallet.toString());
				}

			} else {
				JSONObject jsWallet = null;
				try {
					jsWallet = new JSONObject(walletExtend);
					jsWallet.put("ordertype", OrderType);
					jsWallet.put("ordertime", System.currentTimeMillis() / 1000);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsWallet != null) {
					allOrderId.put(OrderId, jsWallet.toString());
				}
			}

			JSONObject userJS = new JSONObject(allOrderId);
			localEditor.putString("AllOrderId", userJS.toString());
			localEditor.commit();
		}
	}

	public static void setMacId(Context context, String macId) {
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		Editor editor = localSharedPreferences.edit();
		editor.putString("macId", macId);
		editor.commit();
	}

	public static String getMacId(Context context) {
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		return localSharedPreferences.getString("macId", "");
	}

	public static void setFisrtBoot(Context context, boolean flag) {
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		Editor editor = localSharedPreferences.edit();
		editor.putBoolean("firstboot", flag);
		editor.commit();
	}

	public static boolean isFirstBoot(Context context) {
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		// Reads true until setFisrtBoot stores false.
		return localSharedPreferences.getBoolean("firstboot", true);
	}

	/**
	 * Reports whether the stored boot date differs from today's date, formatted yyyy-MM-dd in the
	 * device's default time zone.
	 */
	public static boolean isTodayFirstBoot(Context context) {
		SharedPreferences localSharedPreferences = context
				.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		String bootDate = localSharedPreferences.getString("bootDate", null);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = simpleDateFormat.format(new Date());

		// Today's date is saved before the comparison, so the first call of a day returns true and
		// later calls that day return false.
		Editor editor = localSharedPreferences.edit();
		editor.putString("bootDate", curDate);
		editor.commit();

		// A null bootDate, meaning no date has ever been stored, never equals today's date, so the
		// result is true.
		if (!curDate.equals(bootDate)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保存用户信息到SD卡
	 */
	public static void saveCacheDataToSDCard(Context context, String jsonString) {
		BufferedWriter bw = null;
		// Nothing is written when external storage is not mounted; otherwise FileWriter without
		// append replaces any earlier content of data.txt.
		if (verifyMountedSDCard()) {
			File sdRoot = Environment.getExternalStorageDirectory();
			File dirFile = new File(sdRoot.getPath() + "/walletgame");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			String fileLoc = dirFile.getPath() + "/data.txt";
			File file = new File(fileLoc);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileWriter fw = new FileWriter(file);
				bw = new BufferedWriter(fw);
				// The JSON is written as a single Base64 line with no newline, which is the one
				// line the reader takes back.
				bw.write(Base64.encode(jsonString.getBytes()));
				bw.flush();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 从SD卡获取用户信息序列化文本
	 */
	public static String getCacheDataByKey(Context context, String key) {
		String value = null;
		// userinfo is null when storage, directory or file is missing, or when reading fails, so a
		// null result and an absent key both give null.
		Map<String, String> userinfo = getCacheDataFromSDCard(context);
		if (userinfo != null && userinfo.containsKey(key)) {
			value = userinfo.get(key);
		}

		return value;
	}

	/**
	 * 从SD卡中获取用户信息，并转化相应的用户信息
	 */
	public static Map<String, String> getCacheDataFromSDCard(Context context) {
		Map<String, String> userinfo = null;
		if (verifyMountedSDCard()) {
			File sdRoot = Environment.getExternalStorageDirectory();
			File dirFile = new File(sdRoot.getPath() + "/walletgame");
			if (dirFile.exists()) {
				String fileLoc = dirFile.getPath() + "/data.txt";
				File file = new File(fileLoc);
				if (file.exists()) {
					String str = null;
					BufferedReader br = null;
					try {
						FileInputStream fis = new FileInputStream(file);
						br = new BufferedReader(new InputStreamReader(fis));
						// Only the first line is read, which matches the single line written by
						// saveCacheDataToSDCard.
						str = br.readLine();
						str = new String(Base64.decode(str));
						// A decode or JSON failure is caught below and leaves userinfo null.
						userinfo = getMapForJson(str);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (br != null) {
							try {
								br.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return userinfo;
	}

	/**
	 * 判断SD卡是否已经挂载上
	 */
	public static boolean verifyMountedSDCard() {
		String sdState = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only and other states return false.
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Flattens a JSON object into a String map: getString turns numbers, booleans and nested
	 * objects into text, key order is not kept, and any parse failure returns null instead of an
	 * empty map.
	 */
	public static Map<String, String> getMapForJson(String jsonStr) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);

			Iterator<String> keyIter = jsonObject.keys();
			String key;
			String value;
			Map<String, String> valueMap = new HashMap<String, String>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.getString(key);
				valueMap.put(key, value);
			}
			return valueMap;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
