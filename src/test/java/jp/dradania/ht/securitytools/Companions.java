/*
 * Registers fake companion packages in Robolectric's shadow package manager, so that
 * MainActivity's package lookups find them installed. Tests call install with ALL or a subset
 * before building the activity, because onCreate reads the package manager while it starts up.
 */
package jp.dradania.ht.securitytools;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.RuntimeEnvironment;

/**
 * The companion apps are other programs on the device; here they are packages registered in
 * Robolectric's package manager.
 */
public class Companions {

	public static final String AUTHENTICATE = "jp.dradania.ht.activeauthenticate";
	public static final String LOCAL_SECURITY = "jp.dradania.vx.util.activelocalsecurity";
	public static final String ACCOUNT_EDITOR = "jp.dradania.ht.accounteditor";
	public static final String MENU = "jp.dradania.vx.util.activemenu";
	public static final String ADMINISTRATOR_SETTING = "jp.dradania.vx.util.activemenu.activeadministratorsetting";
	/**
	 * The five names in a fixed order; Launch joins them with commas as the default value of its
	 * "installed" property.
	 */
	public static final String[] ALL = {AUTHENTICATE, LOCAL_SECURITY, ACCOUNT_EDITOR, MENU, ADMINISTRATOR_SETTING};

	/** Registers each package with versionName "2.0" and a blue icon. */
	public static void install(String... packageNames) {
		for (String packageName : packageNames) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			// This versionName is the "2.0" that the long-press toast in MainActivityTest expects.
			info.versionName = "2.0";
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packageName;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			// A ColorDrawable icon lets tests tell an installed app's icon (instanceof
			// ColorDrawable) apart from the unknown_icon resource shown for missing apps.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
		}
	}
}
