/*
 * Static helpers for device-specific paths, blocking sleeps and reading the version name of an
 * installed package.
 */
package jp.dradania.ht.securitytools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Util {
	private final static String TAG = "ActiveUtil";

	/**
	 * Starts from the app's files directory, then checks the lowercased Build.MODEL for each
	 * substring in turn, so a later match overrides an earlier one. For example, a model
	 * containing both "x400" and "g600" ends up with the files directory.
	 */
	public static String getSecurityFolderPath(Context context) {
		String securityFolderPath = context.getFilesDir().getAbsolutePath();

		// G400
        if (Build.MODEL.toLowerCase().contains("g400")) {
        	securityFolderPath = "/data/system";
        }
        // x400
        if (Build.MODEL.toLowerCase().contains("x400")) {
        	securityFolderPath = "/data/oem";
        }
        //G600
        if (Build.MODEL.toLowerCase().contains("g600")) {
        	securityFolderPath = context.getFilesDir().getAbsolutePath();
        }
        //G650
        if (Build.MODEL.toLowerCase().contains("g650")) {
        	securityFolderPath = context.getFilesDir().getAbsolutePath();
        }
        return securityFolderPath;
	}

	public static void sleep(int msec) {
		try {
			// An interruption is only printed and not passed on, so the call may return before
			// msec has elapsed.
			Thread.sleep(msec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getVersionName(Context c, String packname) {
		// Starts with the OS release string, so a null package name or a lookup failure never
		// leaves the result unset.
		String name = Build.VERSION.RELEASE;
		try {
			PackageInfo info = c.getPackageManager().getPackageInfo(
					packname,
					PackageManager.GET_META_DATA);
			name = info.versionName;
		} catch (Exception e) {
			// falls back to the OS release version
			name = Build.VERSION.RELEASE;
		}
		return name;
	}

	
}
