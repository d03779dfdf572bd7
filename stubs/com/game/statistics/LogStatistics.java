/*
 * Stand-in for a statistics (analytics) plugin, whose service can't be had here: it logs each
 * call it gets, under the tag "googlepay" as AKStatistics does. The config's plugin list names it.
 */
package com.game.statistics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.game.gp.plugin.IStatistics;

public class LogStatistics implements IStatistics {
	private static final String TAG = "googlepay";

	@Override
	public void initWithKeyAndChannelId(Context context, String appToken, String currencyType) {
		Log.d(TAG, "LogStatistics initWithKeyAndChannelId " + appToken + " " + currencyType);
	}

	@Override
	public void setRegisterWithAccountID(String accountID) {
		Log.d(TAG, "LogStatistics setRegisterWithAccountID " + accountID);
	}

	@Override
	public void setLoginSuccessBusiness(String accountID) {
		Log.d(TAG, "LogStatistics setLoginSuccessBusiness " + accountID);
	}

	@Override
	public void setPaymentStart(String ProduectName, String ProductId, String transactionId, String paymentType, String currencyType, String currencyAmount) {
		Log.d(TAG, "LogStatistics setPaymentStart " + ProductId + " " + transactionId + " " + currencyAmount);
	}

	@Override
	public void setPayment(String ProduectName, String ProductId, String transactionId, String paymentType, String currencyType, String currencyAmount) {
		Log.d(TAG, "LogStatistics setPayment " + ProductId + " " + transactionId + " " + currencyAmount);
	}

	@Override
	public void setEvent(String event) {
		Log.d(TAG, "LogStatistics setEvent " + event);
	}

	@Override
	public void exitSdk() {
		Log.d(TAG, "LogStatistics exitSdk");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "LogStatistics onCreate");
	}

	@Override
	public void onStart() {
		Log.d(TAG, "LogStatistics onStart");
	}

	@Override
	public void onStop() {
		Log.d(TAG, "LogStatistics onStop");
	}

	@Override
	public void onPause() {
		Log.d(TAG, "LogStatistics onPause");
	}

	@Override
	public void onResume() {
		Log.d(TAG, "LogStatistics onResume");
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "LogStatistics onDestroy");
	}

	@Override
	public void onRestart() {
		Log.d(TAG, "LogStatistics onRestart");
	}
}
