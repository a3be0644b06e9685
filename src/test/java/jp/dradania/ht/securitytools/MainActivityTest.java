/*
 * Tests MainActivity under Robolectric: startup with and without the authenticate companion, which
 * services it starts, how the category grids are built from the installed companions, what tapping
 * and long-pressing tiles launch or show, folding the category headers, and the back key. Each
 * test registers packages through Companions before start(), because onCreate reads the package
 * manager. Extra tiles are added to list1 after startup and are seen through gridView1's adapter.
 */
package jp.dradania.ht.securitytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Every launch intent must carry both flags; the tests mask with FLAGS so that any extra flags
	 * do not fail the check.
	 */
	private static final int FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;

	private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Builds a list1 entry titled "Extra", using the keys the adapter and click handler read; the
	 * intent may be null.
	 */
	private static HashMap<String, String> entry(String command, String packageName, String intent) {
		HashMap<String, String> entry = new HashMap<>();
		entry.put("BtnTitle", "Extra");
		entry.put("Command", command);
		entry.put("PackageName", packageName);
		entry.put("Intent", intent);
		return entry;
	}

	/**
	 * Clicks with a null view and returns the next started activity, or null if the click started
	 * nothing.
	 */
	private static Intent tap(MainActivity activity, int position) {
		activity.gridView1.performItemClick(null, position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static View tile(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/**
	 * Gives the resource id that the header arrow's drawable was created from.
	 */
	private static int arrow(MainActivity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startWithoutAuthenticationAsksToEnd() {
		// No companion is registered here, so the authentication check fails.
		MainActivity activity = start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dlg_non_service_title), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.dlg_non_service_message), shadowOf(dialog).getMessage());
		assertNull(application.getNextStartedService());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startWithAuthenticationSetsTitleAndStartsServices() {
		Companions.install(Companions.ALL);
		MainActivity activity = start();

		// The title is app_name, two spaces, then "ver.1.0".
		assertEquals(activity.getString(R.string.app_name) + "  ver.1.0", activity.getTitle().toString());
		// The order matters: AuthenticateService is started first, then LocalSecurityService.
		assertEquals(new ComponentName(Companions.AUTHENTICATE, Companions.AUTHENTICATE + ".AuthenticateService"),
				application.getNextStartedService().getComponent());
		assertEquals(new ComponentName(Companions.LOCAL_SECURITY, Companions.LOCAL_SECURITY + ".LocalSecurityService"),
				application.getNextStartedService().getComponent());
	}

	@Test
	public void runningOrMissingServicesAreNotStarted() {
		Companions.install(Companions.AUTHENTICATE);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(Companions.AUTHENTICATE, Companions.AUTHENTICATE + ".AuthenticateService");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// AuthenticateService is reported as running and LOCAL_SECURITY is not installed, so
		// neither service may be started.
		shadowOf(am).setServices(Collections.singletonList(running));
		start();

		assertNull(application.getNextStartedService());
	}

	@Test
	public void menuDropsMissingAppsAndHidesEmptiedCategories() {
		// With ACCOUNT_EDITOR and ADMINISTRATOR_SETTING absent, category 3's header and grid are
		// hidden while category 2 stays shown.
		Companions.install(Companions.AUTHENTICATE, Companions.LOCAL_SECURITY, Companions.MENU);
		MainActivity activity = start();

		// Only the LocalSecurity tile is left in the first grid.
		assertEquals(1, activity.gridView1.getAdapter().getCount());
		View tile = tile(activity.gridView1, 0);
		assertEquals(activity.getString(R.string.activeLocalsecurity_name), ((TextView) tile.findViewById(R.id.textTitle)).getText().toString());
		assertTrue(((ImageView) tile.findViewById(R.id.imageIcon)).getDrawable() instanceof ColorDrawable);
		assertEquals(View.GONE, tile.findViewById(R.id.TextView_Message).getVisibility());
		assertTrue(activity.findViewById(R.id.category2).isShown());
		assertTrue(activity.gridView2.isShown());
		assertFalse(activity.findViewById(R.id.category3).isShown());
		assertFalse(activity.gridView3.isShown());
	}

	@Test
	public void tileOfMissingAppShowsUnknownIconAndMessage() {
		Companions.install(Companions.AUTHENTICATE, Companions.LOCAL_SECURITY);
		MainActivity activity = start();
		// Added after startup, the entry becomes position 1, behind the single LocalSecurity tile.
		activity.list1.add(entry("activity", "jp.example.missing", "jp.example.missing.Main"));

		View tile = tile(activity.gridView1, 1);
		assertEquals(R.drawable.unknown_icon, shadowOf(((ImageView) tile.findViewById(R.id.imageIcon)).getDrawable()).getCreatedFromResId());
		// The message line is GONE for installed apps and VISIBLE for missing ones.
		assertEquals(View.VISIBLE, tile.findViewById(R.id.TextView_Message).getVisibility());
	}

	@Test
	public void tapTileStartsItsActivityInNewTask() {
		Companions.install(Companions.ALL);
		MainActivity activity = start();

		// With all companions installed, position 0 is the LocalSecurity tile.
		Intent started = tap(activity, 0);
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals(new ComponentName(Companions.LOCAL_SECURITY, Companions.LOCAL_SECURITY + ".ActiveLocalSecurityActivity"), started.getComponent());
		assertEquals(FLAGS, started.getFlags() & FLAGS);
	}

	@Test
	public void activityEntryCarriesExtraAndTypeAndMissingAppStartsNothing() {
		Companions.install(Companions.ALL);
		MainActivity activity = start();
		HashMap<String, String> withArguments = entry("activity", Companions.MENU, Companions.MENU + ".MenuActivity");
		withArguments.put("ArgumentsKey", "mode");
		withArguments.put("Arguments", "admin");
		withArguments.put("MimeType", "text/plain");
		activity.list1.add(withArguments);
		activity.list1.add(entry("activity", "jp.example.missing", "jp.example.missing.Main"));

		// With all five installed, grid 1 starts with two tiles, so the added entries sit at
		// positions 2 and 3.
		Intent started = tap(activity, 2);
		assertEquals("admin", started.getStringExtra("mode"));
		assertEquals("text/plain", started.getType());
		// An entry whose package is missing starts nothing, so tap returns null.
		assertNull(tap(activity, 3));
	}

	@Test
	public void execEntryViewsItsUriOrStartsFirstLauncherActivity() {
		Companions.install(Companions.ALL);
		MainActivity activity = start();
		// An "exec" entry with a URI gives ACTION_VIEW restricted to its package; with a null
		// Intent, the package's launcher activity is resolved instead.
		activity.list1.add(entry("exec", Companions.MENU, "content://jp.example/item"));
		activity.list1.add(entry("exec", Companions.MENU, null));
		ComponentName launcher = new ComponentName(Companions.MENU, Companions.MENU + ".Launcher");
		// Registering an activity with a MAIN/LAUNCHER filter lets the shadow package manager
		// resolve it as the package's launch target.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);

		Intent view = tap(activity, 2);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("content://jp.example/item"), view.getData());
		assertEquals(Companions.MENU, view.getPackage());
		Intent launch = tap(activity, 3);
		assertEquals(launcher, launch.getComponent());
		assertEquals(FLAGS, launch.getFlags() & FLAGS);
	}

	@Test
	public void longPressToastsTitleAndVersion() {
		Companions.install(Companions.ALL);
		MainActivity activity = start();
		activity.list1.add(entry("activity", "jp.example.missing", "jp.example.missing.Main"));

		activity.gridView1.getOnItemLongClickListener().onItemLongClick(activity.gridView1, null, 0, 0);
		// The toast text is the title, then "\n Version ", then versionName; a missing package
		// gives "Unknown" in place of the version.
		assertEquals(activity.getString(R.string.activeLocalsecurity_name) + "\n Version 2.0", ShadowToast.getTextOfLatestToast());
		activity.gridView1.getOnItemLongClickListener().onItemLongClick(activity.gridView1, null, 2, 0);
		assertEquals("Extra\n Version Unknown", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapHeaderFoldsCategoryAndStartKeepsIt() {
		Companions.install(Companions.ALL);
		MainActivity activity = start();
		View header = activity.findViewById(R.id.category1);

		header.performClick();
		assertEquals(View.GONE, activity.gridView1.getVisibility());
		assertEquals(R.drawable.arrow_down_float, arrow(activity));
		header.performClick();
		assertEquals(View.VISIBLE, activity.gridView1.getVisibility());
		assertEquals(R.drawable.arrow_up_float, arrow(activity));
		// The third click leaves grid 1 folded. The fold state outlives the activity, so a new
		// instance starts with grid 1 gone and a down arrow, while grid 2 stays visible.
		header.performClick();

		MainActivity restarted = start();
		assertEquals(View.GONE, restarted.gridView1.getVisibility());
		assertEquals(R.drawable.arrow_down_float, arrow(restarted));
		assertEquals(View.VISIBLE, restarted.gridView2.getVisibility());
	}

	@Test
	public void backKeyEndsTask() {
		Companions.install(Companions.ALL);
		MainActivity activity = start();

		// A single ACTION_DOWN of the back key is enough to finish the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
