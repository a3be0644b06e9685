/*
 * Tests MainActivity's APK install flow. answer() opens the install dialog, clicks one button and
 * pumps the main looper until dlgSpiner is cleared; the tests then check installAPKs, the files
 * directory and the services started. start() registers every companion so that onCreate gets past
 * its authentication check, and it drains the services that onCreate started. That way, later
 * assertions see only the services started by the install.
 */
package jp.dradania.ht.securitytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Bundled.apk, among the test assets, is an empty zip archive; stubs/pm stands in for the device's pm. */
@RunWith(RobolectricTestRunner.class)
public class InstallerTest {

	private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
	private MainActivity activity;

	@Before
	public void start() {
		Companions.install(Companions.ALL);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getNextStartedService removes one queued intent per call, so the empty loop consumes
		// them all until it returns null.
		while (application.getNextStartedService() != null) {
			// drops the services started by onCreate
		}
	}

	private void answer(int button) throws InterruptedException {
		activity.installerDialog("Install");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.msg_ask_install_apk), shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The install finishes asynchronously, so this polls up to 200 times at 50 ms, about 10
		// seconds in all. It idles the looper on each pass so that posted UI work can run and
		// clear dlgSpiner.
		for (int i = 0; i < 200 && activity.dlgSpiner != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void yesInstallsBundledApks() throws InterruptedException {
		activity.installAPKs.add("Bundled.apk");
		answer(AlertDialog.BUTTON_POSITIVE);

		assertNull(activity.dlgSpiner);
		// After a successful run, the copied APK is gone from the files directory, the queue is
		// empty and LocalSecurityService is started again.
		assertFalse(new File(activity.getFilesDir(), "Bundled.apk").exists());
		assertTrue(activity.installAPKs.isEmpty());
		assertEquals(new ComponentName(Companions.LOCAL_SECURITY, Companions.LOCAL_SECURITY + ".LocalSecurityService"),
				application.getNextStartedService().getComponent());
	}

	@Test
	public void missingAssetStillEndsInstall() throws InterruptedException {
		// Missing.apk comes first, so a failing asset must not stop the run: the spinner still
		// ends and the whole list is cleared.
		activity.installAPKs.addAll(Arrays.asList("Missing.apk", "Bundled.apk"));
		answer(AlertDialog.BUTTON_POSITIVE);

		assertNull(activity.dlgSpiner);
		assertTrue(activity.installAPKs.isEmpty());
	}

	@Test
	public void noDoesNothing() throws InterruptedException {
		activity.installAPKs.add("Bundled.apk");
		answer(AlertDialog.BUTTON_NEGATIVE);

		assertNull(activity.dlgSpiner);
		// The negative button leaves the queue as it was and starts no service.
		assertEquals(Arrays.asList("Bundled.apk"), activity.installAPKs);
		assertNull(application.getNextStartedService());
	}

	@Test
	public void installCopiesAssetAndNeedsPmSuccess() throws IOException {
		// Returns true after copying an existing asset into getFilesDir, and false when the asset
		// does not exist.
		assertTrue(activity.installAPKfromAssets("Bundled.apk"));
		assertTrue(new File(activity.getFilesDir(), "Bundled.apk").exists());
		assertFalse(activity.installAPKfromAssets("Missing.apk"));

		File notApk = new File(activity.getFilesDir(), "NotApk.apk");
		try (FileWriter writer = new FileWriter(notApk)) {
			writer.write("text");
		}
		// A text file named .apk makes the pm install command fail, so commandcall reports false.
		assertFalse(activity.commandcall("pm install -r " + notApk.getCanonicalPath(), false));
	}
}
