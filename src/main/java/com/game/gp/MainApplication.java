/*
 * Application subclass that initialises the xUtils framework through x.Ext.init in onCreate, when
 * the process starts and before any activity runs.
 */
package com.game.gp;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

public class MainApplication extends Application {
	@Override
	protected void attachBaseContext(Context paramContext) {
	    super.attachBaseContext(paramContext);
	}
	@Override
	public void onCreate() {
		// 初始化
		x.Ext.init(this);
		super.onCreate();
	}
}
