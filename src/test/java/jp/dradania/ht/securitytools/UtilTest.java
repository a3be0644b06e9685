/*
 * Checks that Util.getSecurityFolderPath chooses its folder from Build.MODEL: "SH-G400" gives
 * /data/system, "x400" gives /data/oem, and "G600" falls back to the app's files directory.
 */
package jp.dradania.ht.securitytools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void securityFolderPathFollowsModel() {
		Context context = RuntimeEnvironment.getApplication();

		// ShadowBuild.setModel changes Build.MODEL for the rest of this test.
		ShadowBuild.setModel("SH-G400");
		assertEquals("/data/system", Util.getSecurityFolderPath(context));
		ShadowBuild.setModel("x400");
		assertEquals("/data/oem", Util.getSecurityFolderPath(context));
		ShadowBuild.setModel("G600");
		assertEquals(context.getFilesDir().getAbsolutePath(), Util.getSecurityFolderPath(context));
	}
}
