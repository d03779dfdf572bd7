/*
 * Reads purchase details from the query string of the launching Intent's data URI, shows the price
 * and product name on a pay screen, and starts a Google Play in-app purchase when the pay button
 * is tapped. onCreate fills the string fields, then getPayBox builds a price-to-product-id table
 * and init wires the views, initialises the billing SDK (restoring pending orders on success) and
 * installs the result callback. onClick looks up the product id for the incoming price, packs the
 * fields into an XdPayParam and calls googlePay, which initialises the SDK again before paying. A
 * finished purchase reaches googlePayListener, which records statistics and forwards the uid,
 * order, server and role ids through the static result callback.
 */
package com.game.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.gp.callback.PayResultCallback;
import com.game.gp.helper.GoogleInterface;
import com.game.gp.helper.GoogleOpenApi;
import com.game.gp.helper.Purchase;
import com.game.gp.helper.XdPayParam;
import com.game.gp.httpUtil.XDHttpUtil;
import com.game.gp.plugin.AKStatistics;
import com.game.gp.utils.ProxyConfig;
import com.game.gp.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Static so that getResultCallback can reach it from listeners without an instance; init
	 * replaces it on every onCreate.
	 */
	private static PayResultCallback resultCallback;
	private Button mPayBtn;

	/**
	 * Static holder for the most recently created instance, exposed through getActivity and set at
	 * the start of onCreate.
	 */
	private static Activity mActivity = null;
	/**
	 * These strings start empty and stay empty when there is no data URI; otherwise they take
	 * whatever getQueryParameter returns, which is null for a key absent from the URI.
	 */
	private String old_gameid = "";
	private String old_secretKey = "";
	private String old_package_name = "";
	private String old_product_id = "";
	private String price = "";
	private String order_id = "";
	private String uid = "";
	private String ProductName = "";
	private String ProductDesc = "";
	private String roleid = "";
	private String rolename = "";
	private String rolelevel = "";
	private String serverid = "";
	private String servername = "";
	private String cpbill = "";
	private String mainActivityPath = "";
	private TextView mProductName, mMoney;

	/**
	 * Maps a price string, exactly as passed in the URI, to a Play product id; getPayBox builds it
	 * before init, so it is non-null by the time a click arrives.
	 */
	private Map<String, String> mPayMap = null;
	// google支付接口
	private GoogleInterface.OnGooglePayListener googlePayListener = new GoogleInterface.OnGooglePayListener() {
		@Override
		public void onGooglePayFinished(int resultCode, Purchase purchase) {
			// Only a non-null purchase is handled; a null purchase produces no statistics and no
			// callback, whatever resultCode is.
			if (null != purchase) {
				Log.d("googlepay",
						"init onGooglePayFinished，通知服务端 "
								+ purchase.getOriginalJson());
				String uid = "", server_id = "", orderid = "", roleid = "";
				// The developer payload is parsed as JSON; if parsing fails, the four ids stay
				// empty strings and reporting still goes ahead below.
				try {
					JSONObject extend = new JSONObject(
							purchase.getDeveloperPayload());
					uid = extend.optString("uid");
					orderid = extend.optString("orderid");
					server_id = extend.optString("serverid");
					roleid = extend.optString("roleid");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				JSONObject jsObj = new JSONObject();
				try {
					jsObj.put("uid", uid);
					jsObj.put("orderid", orderid);
					jsObj.put("serverid", server_id);
					jsObj.put("roleid", roleid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Statistics are recorded before the game-facing callback is notified.
				reportPaySuc();
				// getResultCallback returns a do-nothing callback when none is set, so this call
				// never dereferences null.
				MainActivity.getResultCallback().onResult(
						PayResultCallback.CODE_PAY_SUCCESS, jsObj);
			}
		}
	};
	// 恢复订单
	private GoogleInterface.OnGoogleRestoreOrderListener mRestoreOrderListener = new GoogleInterface.OnGoogleRestoreOrderListener() {

		@Override
		public void onGoogleRestoreOrderFinished(int resultCode, String info) {
			// Restore results are only logged here; nothing is reported onward.
			Log.d("googlepay", "GoogleRestoreOrder" + info);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that getActivity returns this instance for the rest of the setup.
		setActivity(this);
		ProxyConfig.getInstance().loadConfig(this);
		AKStatistics.getInstance().init(this);
		AKStatistics.getInstance().initStatisticsSDK(this);
		XDHttpUtil.init();

		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			old_gameid = uri.getQueryParameter("old_gameid");
			old_secretKey = uri.getQueryParameter("old_secretKey");
			old_package_name = uri.getQueryParameter("old_packagename");
			old_product_id = uri.getQueryParameter("goodsId");
			price = uri.getQueryParameter("price");
			order_id = uri.getQueryParameter("orderid");
			uid = uri.getQueryParameter("uid");
			ProductName = uri.getQueryParameter("ProductName");
			ProductDesc = uri.getQueryParameter("ProductDesc");
			roleid = uri.getQueryParameter("roleid");
			rolename = uri.getQueryParameter("rolename");
			rolelevel = uri.getQueryParameter("rolelevel");
			serverid = uri.getQueryParameter("serverid");
			servername = uri.getQueryParameter("servername");
			cpbill = uri.getQueryParameter("cpbill");
			mainActivityPath = uri.getQueryParameter("mainActivityPath");
			Log.d("googlepay", "old_gameid = " + old_gameid);
			Log.d("googlepay", "old_package_name = " + old_package_name);
			Log.d("googlepay", "old_product_id = " + old_product_id);
			Log.d("googlepay", "price = " + price);
			Log.d("googlepay", "order_id = " + order_id);
			Log.d("googlepay", "uid = " + uid);
			Log.d("googlepay", "ProductName = " + ProductName);
			Log.d("googlepay", "ProductDesc = " + ProductDesc);
			Log.d("googlepay", "roleid = " + roleid);
			Log.d("googlepay", "rolename = " + rolename);
			Log.d("googlepay", "rolelevel = " + rolelevel);
			Log.d("googlepay", "serverid = " + serverid);
			Log.d("googlepay", "servername = " + servername);
			Log.d("googlepay", "cpbill = " + cpbill);
			Log.d("googlepay", "mainActivityPath = " + mainActivityPath);
		}
		// These are pushed after loadConfig; without a data URI they are the empty defaults.
		ProxyConfig.setGamePackageName(old_package_name);
		ProxyConfig.setGameMainActivityPath(mainActivityPath);

		// Layout and view ids are looked up by name at run time through getIdentifier, which
		// returns 0 for a name that does not exist in this package.
		setContentView(getResources().getIdentifier("wdproxy_pay_main",
				"layout", getPackageName()));
		// getPayBox runs before init, so mPayMap exists before the click listener is attached.
		getPayBox();
		init();
	}

	private void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public static Activity getActivity() {
		return mActivity;
	}

	private void init() {
		mPayBtn = (Button) findViewById(getResources().getIdentifier(
				"gp_pay_btn", "id", getPackageName()));
		mProductName = (TextView) findViewById(getResources().getIdentifier(
				"gp_product_name_tv", "id", getPackageName()));
		mMoney = (TextView) findViewById(getResources().getIdentifier(
				"gp_money_tv", "id", getPackageName()));
		// Shows the price as given: "4.99" displays "$4.99", and a null price displays "$null".
		mMoney.setText("$" + price);
		mProductName.setText("" + ProductName);

		mPayBtn.setOnClickListener(this);

		// A successful init triggers the pending-order restore; any other result is only logged.
		GoogleOpenApi.getInstance().initGooglePaySdk(this,
				new GoogleInterface.OnGoogleInitListener() {
					@Override
					public void onGoogleInitFinished(int resultCode,
							String info) {
						Log.e("googlepay", "检查订单状态  " + info);
						if (resultCode == GoogleInterface.SUCCESS) {
							// 恢复订单
							GoogleOpenApi.getInstance().googleRestoreOrderId();
						}
					}
				}, googlePayListener, mRestoreOrderListener);

		// Installs the static callback that googlePayListener reports through; it reads game_id
		// and partner_id on init success and the order ids on pay success, and other codes fall
		// through the switch.
		setResultCallback(new PayResultCallback() {
			@Override
			public void onResult(int code, JSONObject data) {
				switch (code) {
				case PayResultCallback.CODE_INIT_SUCCESS:
					String gameId = data.optString("game_id");
					String partnerId = data.optString("partner_id");
					break;
				case PayResultCallback.CODE_PAY_SUCCESS:
					try {
						String uid = data.optString("uid");
						String orderid = data.optString("orderid");
						String serverid = data.optString("serverid");
						String roleid = data.optString("roleid");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
	}

	/**
	 * Initialises the billing SDK again on every purchase and calls GoogleOpenApi.googlePay only
	 * from the init callback when resultCode is SUCCESS, so nothing is bought if init reports
	 * anything else.
	 */
	public void googlePay(final String goodsId, final XdPayParam param) {
		GoogleOpenApi.getInstance().initGooglePaySdk(this,
				new GoogleInterface.OnGoogleInitListener() {
					@Override
					public void onGoogleInitFinished(int resultCode,
							String info) {
						Log.e("googlepay", "push pay " + info);
						if (resultCode == GoogleInterface.SUCCESS) {
							GoogleOpenApi.getInstance().googlePay(goodsId, param);
						}
					}
				}, googlePayListener, mRestoreOrderListener);
	}

	@Override
	public void onClick(View v) {
		if (v == mPayBtn) {
			// payId stays empty if no key matches the price, and that empty id is still passed to
			// googlePay.
			String payId = "";
			Set<Map.Entry<String, String>> set = mPayMap.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> me = it.next();
				String key = me.getKey();
				String value = me.getValue();
				// Exact string match: "9.99" matches and yields the ".10usd" id, but "9.990" or
				// "$9.99" matches nothing; because map keys are unique, at most one entry can
				// match.
				if (key.equals(price)) {
					payId = value;
					System.out.println(price + "---" + payId);
				}
			}

			XdPayParam payParam = new XdPayParam();
			payParam.setCpBill(cpbill);
			payParam.setProductName(ProductName);
			payParam.setProductDesc(ProductDesc);
			payParam.setServerId(serverid);
			payParam.setServerName(servername);
			payParam.setRoleId(roleid);
			payParam.setRoleName(rolename);
			payParam.setRoleLevel(rolelevel);
			payParam.setPrice(price);
			payParam.setPayNotifyUrl("");
			payParam.setOld_gameid(old_gameid);
			payParam.setOld_package_name(old_package_name);
			payParam.setOld_product_id(old_product_id);
			payParam.setPayWay("2");
			payParam.setPayChannel("1");

			// The extension JSON carries only the orderid and serverid keys, serialised into the
			// pay param below.
			JSONObject extent = new JSONObject();
			try {
				extent.put("orderid", order_id);
				extent.put("serverid", serverid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			payParam.setExtension(extent.toString());
			payParam.setProductId(payId);
			payParam.setOrderID(order_id);
			payParam.setUid(uid);
			googlePay(payId, payParam);
		}
	}

	/**
	 * Reads PAY_SUC from the PAY_DATA preferences, defaulting to "0". The first success on this
	 * install also sends newRole_pack, and every success sends ActiveNew. PAY_SUC is then stored
	 * as "1", so later calls skip the first-time branch.
	 */
	public void reportPaySuc() {
		SharedPreferencesHelper shareHelper = SharedPreferencesHelper
				.getInstance();
		String paySuc = shareHelper.getCommonPreferences(this,
				Context.MODE_PRIVATE, "PAY_DATA", "PAY_SUC", "0");
		if (paySuc.equals("0")) {
			AKStatistics.getInstance().setEvent("ActiveNew");
			AKStatistics.getInstance().setEvent("newRole_pack");
		}
		AKStatistics.getInstance().setEvent("ActiveNew");
		shareHelper.setCommonPreferences(this, Context.MODE_PRIVATE, "PAY_DATA",
				"PAY_SUC", "1");
	}

	public void setResultCallback(PayResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	/**
	 * Never returns null: if no callback is set, it logs and hands back a new callback that
	 * ignores every result.
	 */
	public static PayResultCallback getResultCallback() {
		if (resultCallback == null) {
			Log.e("googlepay", "PayResultCallback is null");
			return new PayResultCallback() {
				@Override
				public void onResult(int code, JSONObject data) {
				}
			};
		} else {
			return resultCallback;
		}
	}

	/**
	 * Product ids are the package name plus a suffix: for package "a.b" and price "4.99" the id is
	 * "a.b.5usd". If getPackageName throws, pack stays empty and the id becomes ".5usd".
	 */
	private void getPayBox() {
		String pack = "";
		try {
			pack = getPackageName();
		} catch (Exception e) {
		}
		mPayMap = new HashMap<String, String>();
		mPayMap.put("0.99", pack + ".1usd");
		mPayMap.put("1.99", pack + ".2usd");
		mPayMap.put("3.99", pack + ".4usd");
		mPayMap.put("4.99", pack + ".5usd");
		mPayMap.put("6.99", pack + ".7usd");
		mPayMap.put("9.99", pack + ".10usd");
		mPayMap.put("14.99", pack + ".15usd");
		mPayMap.put("19.99", pack + ".20usd");
		mPayMap.put("29.99", pack + ".30usd");
		mPayMap.put("39.99", pack + ".40usd");
		mPayMap.put("49.99", pack + ".50usd");
		mPayMap.put("59.99", pack + ".60usd");
		mPayMap.put("69.99", pack + ".70usd");
		mPayMap.put("99.99", pack + ".100usd");

	}
	
	
	 /**
	  * The purchase flow returns its result through this activity, so the result is forwarded to
	  * GoogleOpenApi, which passes it to the pay manager whenever one exists.
	  */
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Pass on the activity result to the helper for handling
	        GoogleOpenApi.getInstance().onActivityResult(requestCode, resultCode, data);
	        super.onActivityResult(requestCode, resultCode, data);
	        
	    }
}
