package com.game.gp.utils;

import android.content.Context;

public class ResourcesUtil {

	/** The string resource of that name. */
	public static String getStringFormResouse(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
