package com.game.gp.plugin;

import android.content.Context;
import android.os.Bundle;

/**
 * Contract for one statistics plugin. AKStatistics forwards each call to every plugin that init
 * loaded.
 */
public interface IStatistics {

	/**
	 * 初始化
	 * @param context
	 * @param appToken
	 * @param currencyType
	 */
	public void initWithKeyAndChannelId(Context context, String appToken, String currencyType);
	
	/**
	 *  完成一个新用户的注册，并且设置了本地AccountID的时调用
	 * @param accountID
	 */
	public void setRegisterWithAccountID(String accountID);
	
	/**
	 * 登录成功
	 * @param accountID
	 */
	public void setLoginSuccessBusiness(String accountID);
	
	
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
			String currencyAmount);
	
	/**
	 * 支付结束成功
	 * @param ProduectName
	 * @param ProductId
	 * @param transactionId
	 * @param paymentType
	 * @param currencyType
	 * @param currencyAmount
	 */
	public void setPayment(String ProduectName, String ProductId,
				String transactionId, String paymentType, String currencyType,
				String currencyAmount);
	 
	 /**
	  * 设置事件
	  * @param event 追踪的事件id
	  */
	public void setEvent(String event);
	
	/**
	 * Called through AKStatistics.exitSdk on every loaded plugin.
	 */
	public void exitSdk();
	
	/**
	 * These mirror the Android activity lifecycle, and AKStatistics passes each call through
	 * unchanged.
	 */
	public void onCreate(Bundle savedInstanceState);
	
	public void onStart();
	
	public void onStop();
	
	public void onPause();
	
	public void onResume();

	public void onDestroy();
	
	public void onRestart();

	
}
