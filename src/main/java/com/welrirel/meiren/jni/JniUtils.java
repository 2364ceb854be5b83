package com.welrirel.meiren.jni;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.welrirel.meiren.MainActivity;
import com.welrirel.meiren.push.NotificationCenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class JniUtils {

	private static final String TAG = "JniUtils";

	/**
	 * Turns a time written in the given zone into the device's zone, in the same format. For
	 * example, "20:00:00" at GMT+08 is "12:00:00" on a UTC device.
	 */
	public static String getGMTTime(String time, String format, String zone) {
		SimpleDateFormat from = new SimpleDateFormat(format);
		from.setTimeZone(TimeZone.getTimeZone(zone));
		try {
			return new SimpleDateFormat(format).format(from.parse(time));
		} catch (ParseException e) {
			Log.e(TAG, "getGMTTime " + time, e);
			return time;
		}
	}

	// 服务器时区
	public static String getServerTimeZone(Context context) {
		return NotificationCenter.SERVER_TIMEZONE;
	}

	public static String findAppVersionName() {
		try {
			return MainActivity.STATIC_REF.getPackageManager()
					.getPackageInfo(MainActivity.STATIC_REF.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "findAppVersionName", e);
			return "";
		}
	}
}
