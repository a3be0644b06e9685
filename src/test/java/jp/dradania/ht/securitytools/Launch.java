/*
 * Runs as a JUnit test that prints MainActivity's startup screen to standard output: the title,
 * any dialog that is showing, and for each category whether its header and grid are shown,
 * followed by each tile's title. The "installed" system property chooses which companion packages
 * are registered before the activity starts.
 */
package jp.dradania.ht.securitytools;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: mvn test -Dtest=Launch [-Dinstalled=package,package,...]. Registers the companion
 * packages named in "installed" (default: all five), starts MainActivity and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		String installed = System.getProperty("installed", String.join(",", Companions.ALL));
		// Entries are trimmed and blank ones are skipped, so "a, ,b" registers only a and b.
		for (String packageName : installed.split(",")) {
			if (!packageName.trim().isEmpty()) {
				Companions.install(packageName.trim());
			}
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		System.out.println("Title: " + activity.getTitle());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog is printed only if one was created and is still showing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		// Each pair holds a category's header id and its grid id; the printed category number is i
		// + 1.
		int[][] categories = {{R.id.category1, R.id.grid1}, {R.id.category2, R.id.grid2}, {R.id.category3, R.id.grid3}};
		for (int i = 0; i < categories.length; i++) {
			GridView grid = activity.findViewById(categories[i][1]);
			// A grid that has no adapter gives no output line.
			if (grid.getAdapter() == null) {
				continue;
			}
			StringBuilder tiles = new StringBuilder();
			for (int position = 0; position < grid.getAdapter().getCount(); position++) {
				// Passing a null convertView makes the adapter build a fresh tile for every
				// position.
				TextView title = grid.getAdapter().getView(position, null, grid).findViewById(R.id.textTitle);
				tiles.append(" [").append(title.getText()).append(']');
			}
			System.out.println("Category " + (i + 1) + ": header " + (activity.findViewById(categories[i][0]).isShown() ? "shown" : "hidden")
					+ ", grid " + (grid.isShown() ? "shown" : "hidden") + tiles);
		}
	}
}
