/*
 * Fans statistics calls out to every loaded IStatistics plugin through one shared instance. init
 * reads a pipe-separated list of plugin names from ProxyConfig, builds each one through XdFactory
 * and keeps those that are not null. Every other method loops over that list in order, forwards
 * its arguments unchanged and logs under the "googlepay" tag. Until init runs the list is empty,
 * so the forwarding methods do nothing. Calling init again discards the earlier plugins and
 * rebuilds the list.
 */
package com.game.gp.plugin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.game.gp.factory.XdFactory;
import com.game.gp.utils.ProxyConfig;

import java.util.ArrayList;

public class AKStatistics{

	/**
	 * Plugins in the order their names appear in the config string; only init adds or removes
	 * entries.
	 */
	private ArrayList<IStatistics> list = new ArrayList<IStatistics>();
	
	/**
	 * volatile so that a thread sees the instance only after its construction completes, as the
	 * double-checked locking in getInstance requires.
	 */
	private static volatile AKStatistics instance;
	
	/** 完成一个新用户的注册，并且设置了本地AccountID的时调用 **/
	public final static String REGISTRATION = "Registration";
	/** 账号密码绑定 **/
	public final static String BIND_ACCOUNT = "bind_account";
	/** 玩家登陆后 **/
	public final static String LOGIN_DAY_2th = "next_day_login";
	public final static String LOGIN_DAY_3th = "3_days_login";
	public final static String LOGIN_DAY_7th = "7_days_login";
	/** 新充值行为 **/
	public final static String PAY_1th = "ActiveNew";
	public final static String PAY_1th_old = "newRole_pack";
	/**
	 * Same string as PAY_1th, so plugins receive an identical event whichever of the two constants
	 * is sent.
	 */
	public final static String PAY_ANY_old = "ActiveNew";
	/** 完成新手引导 **/
	public final static String FINISH_GUIDE = "newRole_finishguide";
	
	
	/**
	 * Private so getInstance is the only way to obtain an instance.
	 */
	private AKStatistics(){
		
	}
	
	public static AKStatistics getInstance(){
		if(instance == null){
			synchronized (AKStatistics.class) {
				// Checked again inside the lock so that two threads racing past the first check
				// still create only one instance.
				if(instance == null){
					instance = new AKStatistics();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context){
		// Clearing first keeps a repeated init from adding plugins twice.
		list.clear();
		String plugins = ProxyConfig.getPluginDA();
		// The pipe is escaped because split takes a regex; "A|B" yields ["A", "B"].
		String[] plugin_arr = plugins.split("\\|");
		for(int i = 0; i < plugin_arr.length; i++){
			// The cast throws ClassCastException if the factory returns something other than an
			// IStatistics; null results are skipped.
			IStatistics ii = (IStatistics) XdFactory.newPluginNoParam(plugin_arr[i]);
			if(ii != null){
				list.add(ii);
			}
		}
		Log.d("googlepay", "AKStatistics init");
	}
	
	public void initStatisticsSDK(Context context) {
		// Passes the game id as appToken and the ad channel as currencyType, in that order.
		initWithKeyAndChannelId(context, ProxyConfig.getGameId(), ProxyConfig.getAdChannel());
	}

	/**
	 * Arguments go to every plugin unchanged; the parameter names follow IStatistics.
	 */
	public void initWithKeyAndChannelId(Context context, String appToken, String currencyType){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.initWithKeyAndChannelId(context, appToken, currencyType);
			}else{
				Log.d("googlepay", "initWithKeyAndChannelId no instance for plugin");
			}
		}
	}
	
	public void setRegisterWithAccountID(String accountID){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.setRegisterWithAccountID(accountID);
			}else{
				Log.d("googlepay", "setRegisterWithAccountID no instance for plugin");
			}
		}		
	}
	
	public void setLoginSuccessBusiness(String accountID){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.setLoginSuccessBusiness(accountID);
				Log.d("googlepay", "AKStatistics:setLoginSuccessBusiness:" + accountID);
			}else{
				Log.d("googlepay", "setLoginSuccessBusiness no instance for plugin");
			}
		}	
	}
	
	/**
	 * 支付开始
	 * @param ProduectName
	 * @param ProductId
	 * @param transactionId
	 * @param paymentType
	 * @param currencyType
	 * @param currencyAmount
	 */
	public void setPaymentStart(String ProduectName, String ProductId,
			String transactionId, String paymentType, String currencyType,
			String currencyAmount){
		// Each plugin is called before its log line, so a plugin that throws ends the loop and the
		// plugins after it miss the call.
		for (IStatistics ii : list) {
			if(ii != null){
				ii.setPaymentStart(ProduectName, ProductId, transactionId, paymentType, currencyType, currencyAmount);
				Log.d("googlepay", "AKStatistics:setPaymentStart:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
			}else{
				Log.d("googlepay", "setPaymentStart no instance for plugin");
			}
		}	
	}
	
	public void setPayment(String ProduectName, String ProductId,
			String transactionId, String paymentType, String currencyType,
			String currencyAmount){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.setPayment(ProduectName, ProductId, transactionId, paymentType, currencyType, currencyAmount);
				Log.d("googlepay", "AKStatistics:setPayment:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
			}else{
				Log.d("googlepay", "setPayment no instance for plugin");
			}
		}	
	}
	 
	/**
	 * Takes any string, such as REGISTRATION or FINISH_GUIDE above, and passes it as given to each
	 * plugin.
	 */
	public void setEvent(String event){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.setEvent(event);
				Log.d("googlepay", "AKStatistics:setEvent:" + event);
			}else{
				Log.d("googlepay", "setEvent no instance for plugin");
			}
		}	
	}
	
	public void exitSdk(){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.exitSdk();
				Log.d("googlepay", "AKStatistics:exitSdk");
			}else{
				Log.d("googlepay", "exitSdk no instance for plugin");
			}
		}	
	}
	
	/**
	 * The lifecycle methods from here on forward to plugins in list order with no arguments,
	 * except onCreate, which passes its Bundle through.
	 */
	public void onStop(){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.onStop();
				Log.d("googlepay", "AKStatistics:onStop");
			}else{
				Log.d("googlepay", "onStop no instance for plugin");
			}
		}	
	}
	
	public void onCreate(Bundle savedInstanceState){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.onCreate(savedInstanceState);
				Log.d("googlepay", "AKStatistics:onCreate");
			}else{
				Log.d("googlepay", "onCreate no instance for plugin");
			}
		}	
	}
	
	public void onStart(){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.onStart();
				Log.d("googlepay", "AKStatistics:onStart");
			}else{
				Log.d("googlepay", "onStart no instance for plugin");
			}
		}	
	}
	
	public void onPause(){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.onPause();
				Log.d("googlepay", "AKStatistics:onPause");
			}else{
				Log.d("googlepay", "onPause no instance for plugin");
			}
		}	
	}
	
	public void onResume(){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.onResume();
				Log.d("googlepay", "AKStatistics:onResume");
			}else{
				Log.d("googlepay", "onResume no instance for plugin");
			}
		}	
	}
	
	public void onDestroy(){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.onDestroy();
				Log.d("googlepay", "AKStatistics:onDestroy");
			}else{
				Log.d("googlepay", "onDestroy no instance for plugin");
			}
		}	
	}
	
	/**
	 * Like the other lifecycle hooks, this does nothing when init has not filled the list.
	 */
	public void onRestart(){
		for (IStatistics ii : list) {
			if(ii != null){
				ii.onRestart();
				Log.d("googlepay", "AKStatistics:onRestart");
			}else{
				Log.d("googlepay", "onRestart no instance for plugin");
			}
		}	
	}
	
}
