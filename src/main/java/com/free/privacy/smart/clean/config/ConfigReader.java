/*
 * Returns fixed configuration values: a JSON array marking clean, boost, cooler and saver as local
 * features, a default delay of 30, a false feature flag, and null for the server URL and config
 * version.
 */
package com.free.privacy.smart.clean.config;

import android.text.TextUtils;

public class ConfigReader {

	public static String getFeatureConfig() {
		String config = null;

		if (TextUtils.isEmpty(config)) {
			config = "[{\"function\":\"clean\",\"local\":true},{\"function\":\"boost\",\"local\":true}," +
					"{\"function\":\"cooler\",\"local\":true},{\"function\":\"saver\",\"local\":true}]";
		}
		
		return config;
	}

	public static int getDefaultDelay() {
		int ret = 0;

		try {
			ret = Integer.parseInt("30");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean isFeatureEnabled() {
		boolean ret;

		try {
			// Boolean.parseBoolean returns false for null without throwing, so this method returns
			// false.
			ret = Boolean.parseBoolean(null);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	public static String getServerUrl() {
		String url = null;

		if (TextUtils.isEmpty(url)) {
			url = null;
		}

		return url;
	}

	public static String getConfigVersion() {
		return null;
	}
}
