/*
 * Opens a SharedPreferences file by name in private mode, using the application-wide context from
 * BaseApplication.
 */
package com.valdelix.mylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdelix.mylibrary.base.BaseApplication;

public class SharedPreferenceUtils {

	/**
	 * 
	 * @param preferenceName ;preferences的名称
	 * @return SharedPreferences
	 */
	public static SharedPreferences getPreferences(String preferenceName) {
		// BaseApplication must already be set up, because the context comes from it and not from a
		// caller.
		Context context = BaseApplication.getContext();
		return context.getSharedPreferences(preferenceName,Context.MODE_PRIVATE);
	}

}
