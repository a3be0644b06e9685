/*
 * Feeds a grid of app shortcuts from a list of string maps, one map per cell. For each position,
 * getView reuses or inflates a cell, reads the title and package name from the map, and shows the
 * installed app's icon or a placeholder. It also shows the cell's message line when the package is
 * not installed. Both the icon lookup and the install check go through the PackageManager of the
 * stored context.
 */
package jp.dradania.ht.securitytools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private final static String TAG = "GridViewAdapter";

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each map is keyed by Const.KEY_MENU_* names, and a null list is treated as empty.
	 */
	private List<HashMap<String, String>> list;
	private Typeface font;

	public GridViewAdapter(Context context,List<HashMap<String, String>> list, Typeface font,
			float titleSize, int titleColor, int titleStyle,
			boolean titleUnderline, boolean titleStrikeThru) {
		Log.d(TAG, "GridViewAdapter");

		this.context = context;
		this.list = list;
		this.font = font;

		// The inflater is fetched once here and reused for every new cell.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		int count = 0;
		if (list != null) {
			count = list.size();
		}
		return count;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		item_view itemView;
		if (view == null ) {
			// Cells are inflated only when there is no recycled view, and with no parent, so a
			// passed-in convertView keeps whatever it showed before until it is refilled below.
			view = inflater.inflate(R.layout.grid_view, null);
		}
		
		itemView = (item_view)view.findViewById(R.id.item_view);
		String titleText = null;
		String packageName = null;
		// For a position outside the list, the view is returned as inflated or recycled, without
		// changes.
		if (list != null && list.size() > 0 
				&& position < list.size()) {
			// Titles longer than 32 characters are cut to their first 32, for example a
			// 40-character title keeps only the first 32.
			itemView.setTextTitleMaxLength(32);
			
				titleText = list.get(position).get(
						Const.KEY_MENU_BTNTITLE);
				packageName = list.get(position).get(
						Const.KEY_MENU_PACKAGENAME);
			
			Drawable icon = null;
			// An empty or missing package name skips the lookup, so the cell's icon is cleared to
			// null.
			if (!TextUtils.isEmpty(packageName)) {
				icon = getIconByPackageName(packageName);
			}
			itemView.setImageIconDrawable(icon);
			itemView.setTitleText(titleText);

			// The message line is visible only when the package lookup fails.
			if (isApkinstalled(packageName)) {
				itemView.updateMessageVisibility(false);
			} else {
				itemView.updateMessageVisibility(true);
			}

		}

		return view;

	}

	/**
	 * Returns the installed app's icon, or the unknown_icon drawable when the app is not installed
	 * or its icon lookup throws NameNotFoundException.
	 */
	public Drawable getIconByPackageName(String packageName) {
		final PackageManager pm = context.getPackageManager();
		Drawable icon = null;

		if (isApkinstalled(packageName)) {
			try {
				icon = pm.getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				icon = context.getResources().getDrawable(
						R.drawable.unknown_icon);
			}
		} else {
			icon = context.getResources().getDrawable(R.drawable.unknown_icon,
					null);
		}

		return icon;
	}

	/**
	 * Reports true unless getPackageInfo throws NameNotFoundException.
	 */
	private boolean isApkinstalled(String packagename) {
		final PackageManager packageManager = context.getPackageManager();
		boolean isInstalled = true;
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}
}
