/*
 * Shows a launcher screen of three collapsible grid categories, each listing only helper apps that
 * are installed, and launches a tapped entry by explicit component, by a view intent or through
 * the package's launcher activity. onCreate stops with an error dialog when the authentication
 * package is absent; otherwise it starts two background services that are not yet running, fills
 * list1 to list3 in initItem, prunes them in checkItem, binds them to grids in initView and
 * restores each category's open state from shared preferences. showCategory and hideCategory save
 * that state under the keys C1_OPEN to C3_OPEN on every call. installerDialog copies the asset
 * APKs named in installAPKs into the files directory and installs them with a pm command on a
 * worker thread. MyHandler then dismisses the spinner, starts services, deletes the copied files
 * and refreshes the grids on the main thread.
 */
package jp.dradania.ht.securitytools;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click, long-click and grid-item listener for all three categories, telling them
 * apart by view id or by adapter identity.
 */
public class MainActivity extends AppCompatActivity
	implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private static final String TAG = "ActiveSecurity";

	/**
	 * Package name, service class name and asset file name for the authentication service; the
	 * file name is queued in installService so removeTmpFile deletes its copy.
	 */
	private static final String AUTHENTICATIONSERVICE_PACKAGE = "jp.dradania.ht.activeauthenticate";
	private static final String AUTHENTICATIONSERVICE_SERVICE = "jp.dradania.ht.activeauthenticate.AuthenticateService";
	private static final String AUTHENTICATIONSERVICE_APK = "AuthenticationService.apk";

	private static final String USERACCOUNTEDITOR_PACKAGE = "jp.dradania.ht.accounteditor";
	private static final String USERACCOUNTEDITOR_ACTIVITY = "jp.dradania.ht.accounteditor.MainActivity";
	private static final String USERACCOUNTEDITOR_APK = "UserAccountEditor.apk";

	/**
	 * Only the asset file name of this package is used here, through installService.
	 */
	private static final String ACTIVEDELETEDATA_PACKAGE = "jp.dradania.vx.util.activemenu.activedeletedata";
	private static final String ACTIVEDELETEDATA_APK = "ActiveDeleteData.apk";

	private static final String ACTIVELOCALSECURITY_PACKAGE = "jp.dradania.vx.util.activelocalsecurity";
	private static final String ACTIVELOCALSECURITY_ACTIVITY = "jp.dradania.vx.util.activelocalsecurity.ActiveLocalSecurityActivity";
	private static final String ACTIVELOCALSECURITY_SERVICE = "jp.dradania.vx.util.activelocalsecurity.LocalSecurityService";
	private static final String ACTIVELOCALSECURITY_APK = "ActiveLocalSecurity.apk";

	private static final String ACTIVEADMINISTRATORSETTING_PACKAGE = "jp.dradania.vx.util.activemenu.activeadministratorsetting";
	private static final String ACTIVEADMINISTRATORSETTING_ACTIVITY = "jp.dradania.vx.util.activemenu.activeadministratorsetting.ActiveAdministratorSettingActivity";
	private static final String ACTIVEADMINISTRATORSETTING_APK = "ActiveAdministratorSetting.apk";

	private static final String ACTIVEMENU_PACKAGE = "jp.dradania.vx.util.activemenu";
	private static final String ACTIVEMENU_ACTIVITY = "jp.dradania.vx.util.activemenu.MenuActivity";
	private static final String ACTIVEMENU_APK = "ActiveMenu.apk";

	/**
	 * Application context, used for every startService call so the services are not started
	 * through the activity.
	 */
	Context appContext;

	/**
	 * Each adapter wraps the list with the same number; onItemClick and onItemLongClick compare
	 * adapters by identity to find which list was tapped.
	 */
	public GridViewAdapter adapter1;
	public GridViewAdapter adapter2;
	public GridViewAdapter adapter3;
	public GridViewEx gridView1;
	public GridViewEx gridView2;
	public GridViewEx gridView3;
	/**
	 * One map per grid entry, keyed by the fixed names that updateList writes.
	 */
	public List<HashMap<String, String>> list1;
	public List<HashMap<String, String>> list2;
	public List<HashMap<String, String>> list3;
	public LinearLayout linearLayout1;
	public LinearLayout linearLayout2;
	public LinearLayout linearLayout3;

	/**
	 * Styling passed unchanged to each GridViewAdapter; nothing in this class changes these
	 * defaults.
	 */
	private Typeface menuItemFont = null;
	private float menuItemTextSize = 0;
	private int menuItemTextColor = 0;
	private int menuItemTextStyle = 0;
	private boolean menuItemTextUnderLine = false;
	private boolean menuItemTextStrike = false;

	/**
	 * installService holds file names deleted by removeTmpFile; installAPKs holds asset names
	 * installed by installerDialog, also deleted afterwards and cleared once message 1 is handled.
	 */
	ArrayList<String> installService = new ArrayList<>();
	ArrayList<String> installAPKs = new ArrayList<>();
	/**
	 * Set by showSpiner and dismissed then nulled by MyHandler, so a message must not reach the
	 * handler before the spinner is shown.
	 */
	ProgressDialog dlgSpiner;

	/**
	 * The message always begins with "please wait..."; a non-null argument goes on a second line,
	 * for example "please wait...\nInstalling". The dialog cannot be cancelled, so only the
	 * handler closes it.
	 */
	public void showSpiner(String strMessage) {
		String msg = "please wait...";
		if (strMessage != null){
			msg += '\n' + strMessage;
		}
		dlgSpiner = new ProgressDialog(this);
		dlgSpiner.setCancelable(false);
		dlgSpiner.setIndeterminate(true);
		dlgSpiner.setMessage(msg);
		dlgSpiner.show();
	}

	/**
	 * Builds four "activity" entries: two in list1, one in list2 and one in list3, shown in the
	 * order added. The lists must already exist, and checkItem later drops any entry whose package
	 * is missing.
	 */
	@SuppressWarnings("checkstyle:MagicNumber")
	public void initItem()
	{
		// Local
		ItemInfo item = new ItemInfo();
		item.setBtnTitle(getString(R.string.activeLocalsecurity_name));
		item.setPackageName(ACTIVELOCALSECURITY_PACKAGE);
		item.setIntent(ACTIVELOCALSECURITY_ACTIVITY);
		item.setCommand("activity");
		item.setFilename(ACTIVELOCALSECURITY_APK);
		updateList(list1, item);

		// Local UserAccountEditor
		item = new ItemInfo();
		item.setBtnTitle(getString(R.string.useraccounteditor_name));
		item.setPackageName(USERACCOUNTEDITOR_PACKAGE);
		item.setIntent(USERACCOUNTEDITOR_ACTIVITY);
		item.setCommand("activity");
		item.setFilename(USERACCOUNTEDITOR_APK);
		updateList(list1, item);

		// System
		item = new ItemInfo();
		item.setBtnTitle(getString(R.string.activemenu_name));
		item.setPackageName(ACTIVEMENU_PACKAGE);
		item.setIntent(ACTIVEMENU_ACTIVITY);
		item.setCommand("activity");
		item.setFilename(ACTIVEMENU_APK);
		updateList(list2, item);

		// System Settings
		item = new ItemInfo();
		item.setBtnTitle(getString(R.string.activeadministratorsetting_name));
		item.setPackageName(ACTIVEADMINISTRATORSETTING_PACKAGE);
		item.setIntent(ACTIVEADMINISTRATORSETTING_ACTIVITY);
		item.setCommand("activity");
		item.setFilename(ACTIVEADMINISTRATORSETTING_APK);
		updateList(list3, item);
	}

	/**
	 * HashMapのListにItemInfoのIntent情報を追加する
	 * @param targetList
	 * @param info
	 */
	 private void updateList(List<HashMap<String, String>> targetList, ItemInfo info)
	{
		// Copies nine ItemInfo fields into one map; onItemClick and onItemLongClick read them back
		// by these exact keys, including the lowercase "filename", so a renamed key must change in
		// all three places.
		HashMap<String, String> targetItem = new HashMap<>();
		targetItem.put("BtnTitle", info.getBtnTitle());
		targetItem.put("PackageName", info.getPackageName());
		targetItem.put("Command", info.getCommand());
		targetItem.put("Intent", info.getIntent());
		targetItem.put("Authority", info.getAuthority());
		targetItem.put("ArgumentsKey", info.getArgumentKey());
		targetItem.put("Arguments", info.getArgument());
		targetItem.put("MimeType", info.getMimeType());
		targetItem.put("filename", info.getFilename());
		targetList.add(targetItem);
	}


	/**
	 * Deletes the working copy of every name in both lists; a file that is not there is skipped,
	 * and an IOException from getApkWorkDir is logged and only that name is skipped.
	 */
	private void removeTmpFile()
	{
		for (int idx=0; idx<installService.size(); idx++) {
			try {
				File f = new File(getApkWorkDir() + "/" + installService.get(idx));
				if (f.exists()) {
					f.delete();
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		for (int idx=0; idx<installAPKs.size(); idx++) {
			try {
				File f = new File(getApkWorkDir() + "/" + installAPKs.get(idx));
				if (f.exists()) {
					f.delete();
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * サービス起動を確認する
	 * @param serviceName
	 * @return フラグ
	 */
	public boolean isServiceStarted(String serviceName)
	{
		// Checks every running service without a count limit and matches only the class name,
		// ignoring case and the package.
		boolean ret = false;
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> listInfo = am.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo info : listInfo){
			if (info.service.getClassName().equalsIgnoreCase(serviceName)){
				ret = true;
				Log.i(TAG, "already start : " + serviceName);
				break;
			}
		}
		return ret;
	}

	@SuppressWarnings("checkstyle:MagicNumber")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = getApplicationContext();
		// The handler is built here on the main thread, so messages sent from the installer thread
		// run their UI work on that thread.
		handler = new MyHandler();

		// The title is the app name, two spaces, "ver." and whatever Util.getVersionName returns
		// for this package.
		setTitle(String.format("%s  ver.%s", getString(R.string.app_name), Util.getVersionName(this, this.getPackageName())));

		// Registered so removeTmpFile deletes these copies after an install.
		installService.add(AUTHENTICATIONSERVICE_APK);
		installService.add(ACTIVEDELETEDATA_APK);

		// サービスがインストールされていない時アプリ終了
		if (!isApkInstalled(AUTHENTICATIONSERVICE_PACKAGE)) {
			// The dialog's only button ends the task; returning here leaves lists, adapters and
			// views unset, so nothing below may run.
			errorDialog(Const.ERROR_ID_NONSERVISE);
			return;
		}

		Log.d(TAG, "check service");

		// 必須：Authentifyのサービスを開始する
		if (isApkInstalled(AUTHENTICATIONSERVICE_PACKAGE) &&
				!isServiceStarted(AUTHENTICATIONSERVICE_SERVICE)) {
			// Started only when not already running, so reopening the screen does not send a
			// second start request.
			Intent intent = new Intent();
			intent.setClassName(AUTHENTICATIONSERVICE_PACKAGE, AUTHENTICATIONSERVICE_SERVICE);
			appContext.startService(intent);
			Log.d(TAG, "start service : AuthenticateService");
		}
		// 必須：LocalSecurityサービスを開始する
		if (isApkInstalled(ACTIVELOCALSECURITY_PACKAGE) &&
				!isServiceStarted(ACTIVELOCALSECURITY_SERVICE)) {
			// This service is optional: when its package is missing the step is skipped without a
			// message.
			Intent intent = new Intent();
			intent.setClassName(ACTIVELOCALSECURITY_PACKAGE, ACTIVELOCALSECURITY_SERVICE);
			appContext.startService(intent);
			Log.d(TAG, "start service : LocalSecurityService");
		}


		// The order matters: lists exist before initItem, checkItem prunes them, and initView then
		// hides any category header whose list ended up empty.
		list1 = new ArrayList<>();
		list2 = new ArrayList<>();
		list3 = new ArrayList<>();
		initItem(); //リストの初期化
		checkItem();//一覧を表示する時に、ソフトウェアがインストールされているかをチェック

		initView(); //画面初期化

		// 開閉状態
		SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		// Same preference file that hideCategory and showCategory write; the default true opens
		// every category on first run, and each call here saves the value again.
		if (settings != null) {
			if (settings.getBoolean("C1_OPEN", true)) {
				showCategory(R.id.category1);
			} else {
				hideCategory(R.id.category1);
			}

			if (settings.getBoolean("C2_OPEN", true)) {
				showCategory(R.id.category2);
			} else {
				hideCategory(R.id.category2);
			}

			if (settings.getBoolean("C3_OPEN", true)) {
				showCategory(R.id.category3);
			} else {
				hideCategory(R.id.category3);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 戻るキーが押された場合はタスクごと終了する
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Ends the whole task and removes it from recents; returning true consumes the key so
			// the default back handling does not also run.
			finishAndRemoveTask();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs install follow-up on the main thread: what 0 starts the authentication service and
	 * deletes the copies, what 1 starts the local security service, deletes the copies, refreshes
	 * the grids and empties installAPKs. Any other value only closes the spinner.
	 */
	public class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Done first for every message value.
			dlgSpiner.dismiss();
			dlgSpiner = null;
			Log.d(TAG, "finish install !!!");

			// インストール後処理
			if(msg.what == 0) {
				// サービス起動（必須）
				if (isApkInstalled(AUTHENTICATIONSERVICE_PACKAGE)) {
					Intent intent = new Intent();
					intent.setClassName(AUTHENTICATIONSERVICE_PACKAGE, AUTHENTICATIONSERVICE_SERVICE);
					appContext.startService(intent);
				}
				removeTmpFile();
			}

			if(msg.what == 1) {
				if (isApkInstalled(ACTIVELOCALSECURITY_PACKAGE)) {
					Intent intent = new Intent();
					intent.setClassName(ACTIVELOCALSECURITY_PACKAGE, ACTIVELOCALSECURITY_SERVICE);
					appContext.startService(intent);
				}

				// リフレッシュ
				removeTmpFile();
				// Redraws each grid from its list as it stands; the lists are not rebuilt here.
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				adapter3.notifyDataSetChanged();
				// Emptied so a later install pass starts with nothing queued.
				installAPKs.clear();	// インストール対象なし
			}
		}
	}

	public MyHandler handler;

	@Override
	public void onClick(View v) {
		// A header tap toggles its category from the grid's current visibility; ids other than the
		// three headers are ignored.
		switch(v.getId()) {
			case R.id.category1:
				if(gridView1.getVisibility() == View.VISIBLE){
					hideCategory(R.id.category1);
				}else{
					showCategory(R.id.category1);
				}
				break;
			case R.id.category2:
				if(gridView2.getVisibility() == View.VISIBLE){
					hideCategory(R.id.category2);
				}else{
					showCategory(R.id.category2);
				}
				break;
			case R.id.category3:
				if(gridView3.getVisibility() == View.VISIBLE){
					hideCategory(R.id.category3);
				}else{
					showCategory(R.id.category3);
				}
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()) {
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the chosen list directly, because each adapter was built over that
		// same list.
		List<HashMap<String, String>> list = null;
		if(parent.getAdapter() == this.adapter1){
			list = this.list1;
		}
		if(parent.getAdapter() == this.adapter2){
			list = this.list2;
		}
		if(parent.getAdapter() == this.adapter3){
			list = this.list3;
		}

		if( list != null){
			// Shows the title and version, for example "Title\n Version 2.1", or "Unknown" when
			// the package cannot be found.
			Toast.makeText(this, list.get(position).get("BtnTitle") + "\n Version " + getApkVersion(list.get(position).get("PackageName")), Toast.LENGTH_SHORT).show();
		}

		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}


	/**
	 * OnItemClickListener interface.
	 *
	 * @param adapter
	 * @param view
	 * @param position
	 * @param rowId
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {
		List<HashMap<String, String>> list = null;

		if(adapter.getAdapter() == this.adapter1){
			list = this.list1;
		}
		if(adapter.getAdapter() == this.adapter2){
			list = this.list2;
		}
		if(adapter.getAdapter() == this.adapter3){
			list = this.list3;
		}

		/*
		<!-- 例) アクティビティ起動
		<item title="" command="activity" package="パッケージ名" intent="アクティビティ名" arguments_key="キー" arguments="値" mime_type="" />

		<!-- 例) 暗黙的インテント
		<item title="" command="exec" package="(省略可)パッケージ名" authority="" arguments_key="" arguments="" mime_type="" />
		 */
		if( list != null){
			// Read by the keys updateList writes; a field never set on the ItemInfo comes back as
			// whatever its getter returned.
			String filename = list.get(position).get("filename");
			String command = list.get(position).get("Command");
			String pkg_name = list.get(position).get("PackageName");
			String intent_name = list.get(position).get("Intent");
			String arg_key = list.get(position).get("ArgumentsKey");
			String arg_values = list.get(position).get("Arguments");
			String mimeType = list.get(position).get("MimeType");

			// Nothing launches unless the package is installed.
			if (isApkInstalled(pkg_name)) {
				// The "activity" form needs both a package and a class; NEW_TASK with
				// RESET_TASK_IF_NEEDED starts the target in its own task and resets that task when
				// it is brought forward.
				if ("activity".equals(command) && !TextUtils.isEmpty(intent_name) && !TextUtils.isEmpty(pkg_name)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					// A MIME type is set only when one is given and non-empty.
					if(mimeType != null && !mimeType.isEmpty()){
						intent.setType(mimeType);
					}

					ComponentName comp = new ComponentName(pkg_name, intent_name);
					intent.setComponent(comp);
					// 起動引数
					if(!TextUtils.isEmpty(arg_key) && !TextUtils.isEmpty(arg_values)) {
						// Added as one string extra, and only when both key and value are
						// non-empty.
						intent.putExtra(arg_key, arg_values);
					}
					try {
						Log.i(TAG, "Launch with Package : " + intent.toString());
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// A missing activity is only logged; the user sees no message.
						e.printStackTrace();
						Log.e(TAG, "Launch Error " + e.getMessage());
					}
				}
				// The "exec" form has two cases: a non-empty Intent field is parsed as a URI and
				// viewed, otherwise the package's launcher activity is looked up and started.
				if("exec".equals(command)) {
					if(!TextUtils.isEmpty(intent_name)) {
						// 他アプリからの呼出、VIEWインテント
						Intent intent = new Intent();
						// パッケージ勝手に補完
						if(!TextUtils.isEmpty(pkg_name)) {
							// Limits resolution to this package when one is given; otherwise any
							// app able to view the URI may answer.
							intent.setPackage(pkg_name);
						}
						intent.setAction(Intent.ACTION_VIEW);
						// A null mimeType leaves the intent with data and no type.
						intent.setDataAndType(Uri.parse(intent_name), mimeType);
						try {
							Log.i(TAG, "Launch with Intent : " + intent.toString());
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Log.e(TAG, "Launch Error " + e.getMessage());
						}
					}else if(!TextUtils.isEmpty(pkg_name)){
						// パッケージ名から補完する
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory("android.intent.category.LAUNCHER");
						intent.setPackage(pkg_name);
						PackageManager packageManager = getPackageManager();
						// Only the first matching launcher activity is used; when the query finds
						// none, the tap does nothing.
						List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
						if(resolveInfos.size() != 0 ) {
							ResolveInfo resolveinfo = resolveInfos.get(0);
							String activityName = resolveinfo.activityInfo.name;
							ComponentName name = new ComponentName(pkg_name, activityName);

							// A fresh intent carries the explicit component instead of the package
							// filter used for the query.
							intent = new Intent();
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory("android.intent.category.LAUNCHER");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							if(mimeType != null && !mimeType.isEmpty()){
								intent.setType(mimeType);
							}
							intent.setComponent(name);
							// 起動引数
							if(!TextUtils.isEmpty(arg_key) && !TextUtils.isEmpty(arg_values)) {
								intent.putExtra(arg_key, arg_values);
							}
							try {
								Log.i(TAG, "Launch with Package : " + intent.toString());
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								Log.e(TAG, "Launch Error " + e.getMessage());
							}
						}
					}
				}
			}
		}
	}


	/**
	 * パッケージのバージョン名を取得する
	 * @param pkg_name
	 * @return バージョン
	 */
	private String getApkVersion(String pkg_name)
	{
		// Returns the installed versionName, or "Unknown" when the package is not found.
		PackageManager pm = this.getPackageManager();
		String ver;

		try {
			ver = pm.getPackageInfo(pkg_name, PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			ver = "Unknown";
		}
		return ver;
	}

	/**
	 * アプリがインストールされているかを判断する
	 * @param pkg_name
	 * @return インストール状態
	 */
	private boolean isApkInstalled(String pkg_name){
		// getPackageInfo throws NameNotFoundException for a package that is not installed, which
		// is turned into false.
		PackageManager pm = this.getPackageManager();

		try {
			pm.getPackageInfo(pkg_name, PackageManager.GET_CONFIGURATIONS);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Starts the named activity explicitly and returns true whenever startActivity returns; an
	 * ActivityNotFoundException reaches the caller.
	 */
	public boolean exeApp(String pkg_name, String activity_name) {
		Log.d(TAG, "exeApp " + pkg_name);
		// Appの実行
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(pkg_name, activity_name);
		startActivity(intent);

		return true;
	}

	/**
	 * APKの作業ディレクトリ（アプリ専用領域）を取得する
	 * @return ディレクトリのパス
	 */
	private String getApkWorkDir() throws IOException {
		// The app's internal files directory, with the execute bit set for all users so other
		// processes can pass through it; the canonical path resolves any symbolic links.
		File dir = getFilesDir();
		dir.setExecutable(true, false);
		return dir.getCanonicalPath();
	}

	/**
	 * assetsの中のファイルを出力先ディレクトリに保存
	 * @param fileName アセットの名前
	 * @param outputPath 出力先ディレクトリ
	 * @return 実行結果
	 */
	private boolean copy2Sdcard(String fileName, String outputPath) {

		// Writes the asset to outputPath/fileName in 4096-byte chunks until read returns -1; any
		// exception returns false.
		try {
			InputStream assetsInputStream = getAssets().open(fileName);
			FileOutputStream fileOutputStream = new FileOutputStream(outputPath + "/" + fileName);

			byte[] buf = new byte[4096];
			while(true){
				int len = assetsInputStream.read(buf);
				if(len == -1) break;
				fileOutputStream.write(buf,0,len);
			}

			fileOutputStream.close();
			assetsInputStream.close();
			// Made readable by all users, so a process outside this app can read the copy.
			new File(outputPath + "/" + fileName).setReadable(true, false);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Copies the asset into the work directory and installs it, returning false at the first step
	 * that fails. It blocks until pm exits, so it must not run on the main thread.
	 */
	public boolean installAPKfromAssets(String filename)
	{
		try {
			// assetsからアプリ専用領域へApkファイルを作成
			String workDir = getApkWorkDir();
			boolean ret = copy2Sdcard(filename, workDir);
			if(!ret){
				//assetsからのファイルの コピーに失敗・・・
				return ret;
			}

			// Apkファイルをインストールする。
			ret = commandcall("pm install -r " + workDir + "/" + filename, false);
			if(!ret){
				//インストール失敗
				return ret;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * コマンドを呼び出す
	 * @param command コマンド
	 * @param isSu true:sudo実行
	 * @return 実行結果(終了コード0:true)
	 */
	public boolean commandcall(String command, boolean isSu){
		// Returns true only when the process exits with code 0, blocking in waitFor until it ends;
		// an IOException or interruption returns false.
		ArrayList<String> commands = new ArrayList<>();
		if (isSu) {
			// In this form the whole command is a single array element after "sudo" and an empty
			// string, and is not split.
			commands.add("sudo");
			commands.add("");
		}
		commands.add(command);
		Log.i(TAG, command);
		Process proc;
		try {
			if (isSu) {
				proc = Runtime.getRuntime().exec(commands.toArray(new String[commands.size()]));
			} else {
				proc = Runtime.getRuntime().exec(command);
			}
			return (0 == proc.waitFor());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}

	//----------------------------------------------------------------------
	//画面表示（Intent用）
	//----------------------------------------------------------------------
	private void initView() {
		// Each category gets the same setup: a clickable header, a grid with this activity as item
		// and long-item listener, and both header and grid hidden when the list is empty. onCreate
		// then applies the saved open state through showCategory or hideCategory.
		linearLayout1 = (LinearLayout)findViewById(R.id.category1);
		linearLayout1.setOnClickListener(this);
		gridView1 = (GridViewEx)findViewById(R.id.grid1);
		adapter1 = new GridViewAdapter(this, list1, menuItemFont, menuItemTextSize, menuItemTextStyle, menuItemTextColor, menuItemTextUnderLine, menuItemTextStrike);
		gridView1.setAdapter(adapter1);
		gridView1.setOnItemClickListener(this);
		gridView1.setOnItemLongClickListener(this);
		// The size check just below decides the final visibility.
		gridView1.setVisibility(View.VISIBLE);
		if(list1.size() > 0) {
			// 項目がある時のみヘッダー表示
			linearLayout1.setVisibility(View.VISIBLE);
			gridView1.setVisibility(View.VISIBLE);
		} else {
			linearLayout1.setVisibility(View.GONE);
			gridView1.setVisibility(View.GONE);
		}

		linearLayout2 = (LinearLayout)findViewById(R.id.category2);
		linearLayout2.setOnClickListener(this);
		gridView2 = (GridViewEx)findViewById(R.id.grid2);
		adapter2 = new GridViewAdapter(this, list2, menuItemFont, menuItemTextSize, menuItemTextStyle, menuItemTextColor, menuItemTextUnderLine, menuItemTextStrike);
		gridView2.setAdapter(adapter2);
		gridView2.setOnItemClickListener(this);
		gridView2.setOnItemLongClickListener(this);
		gridView2.setVisibility(View.VISIBLE);
		if(list2.size() > 0) {
			// 項目がある時のみヘッダー表示
			linearLayout2.setVisibility(View.VISIBLE);
			gridView2.setVisibility(View.VISIBLE);
		} else {
			linearLayout2.setVisibility(View.GONE);
			gridView2.setVisibility(View.GONE);
		}

		linearLayout3 = (LinearLayout)findViewById(R.id.category3);
		linearLayout3.setOnClickListener(this);
		gridView3 = (GridViewEx)findViewById(R.id.grid3);
		adapter3 = new GridViewAdapter(this, list3, menuItemFont, menuItemTextSize, menuItemTextStyle, menuItemTextColor, menuItemTextUnderLine, menuItemTextStrike);
		gridView3.setAdapter(adapter3);
		gridView3.setOnItemClickListener(this);
		gridView3.setOnItemLongClickListener(this);
		gridView3.setVisibility(View.VISIBLE);
		if(list3.size() > 0) {
			// 項目がある時のみヘッダー表示
			linearLayout3.setVisibility(View.VISIBLE);
			gridView3.setVisibility(View.VISIBLE);
		} else {
			linearLayout3.setVisibility(View.GONE);
			gridView3.setVisibility(View.GONE);
		}
	}


	/**
	 * 項目をチェックする
	 * インストールされていなければ削除する
	 */
	public void checkItem()
	{
		// Walks each list from its end so a removal does not shift entries not yet visited: with
		// two missing entries, index 1 goes first, then index 0. An entry whose package name is
		// null or empty is removed too.
		List<HashMap<String, String>> list = null;
		// Only the values 1 to 3 occur, so the default branch is never taken.
		for(int listCnt=1; listCnt<=3; listCnt++){
			switch(listCnt) {
				case 1:
					list = list1;
					break;
				case 2:
					list = list2;
					break;
				case 3:
					list = list3;
					break;
				default:
					list = null;
					break;
			}
			for(int cnt= list.size()-1; cnt >= 0; cnt--) {
				String pkgName = list.get(cnt).get("PackageName");
				if( pkgName != null && pkgName.length() != 0) {
					PackageManager packageManager = this.getPackageManager();
					try {
						packageManager.getApplicationInfo(pkgName, 0);
					} catch (PackageManager.NameNotFoundException e) {
						// インストールされてなかったぁ
						e.printStackTrace();
						list.remove(cnt);
					}
				}else{
					list.remove(cnt);
				}
			}
		}
	}

	/**
	 * The dialog cannot be cancelled; "No" only closes it, while "Yes" shows the spinner and
	 * installs installAPKs in order on a worker thread, stopping at the first failure.
	 */
	public void installerDialog(String title)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(false);
		alertDialog.setTitle(title);
		alertDialog.setMessage(getString(R.string.msg_ask_install_apk));
		alertDialog.setPositiveButton(getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				showSpiner(getString(R.string.msg_install_package));

				new Thread(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "start apk installer");
						boolean ret = true;
						for (int idx=0; idx<installAPKs.size(); idx++) {
							ret = installAPKfromAssets(installAPKs.get(idx));
							if (!ret) {
								break;
							}
						}
						// Sent whether or not every install succeeded, so the handler always
						// closes the spinner and refreshes.
						handler.sendEmptyMessage(1);
					}
				}).start();
			}
		});
		alertDialog.setNegativeButton(getString(R.string.msg_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});

		alertDialog.show();
	}

	/**
	 * Const.ERROR_ID_NONSERVISE gets its own strings and any other number a generic message; both
	 * dialogs cannot be cancelled and their only button ends the task.
	 */
	public void errorDialog(int no)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(false);
		switch(no) {
			case Const.ERROR_ID_NONSERVISE:
				alertDialog.setTitle(getString(R.string.dlg_non_service_title));
				alertDialog.setMessage(getString(R.string.dlg_non_service_message));
				alertDialog.setPositiveButton(getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						finishAndRemoveTask();
					}
				});
				break;
			default:
				alertDialog.setTitle("Error");
				alertDialog.setMessage("Unknown error");
				alertDialog.setPositiveButton(getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						finishAndRemoveTask();
					}
				});
				break;
		}

		alertDialog.show();
	}

	/**
	 * Hides only the grid, keeping the header so it can be tapped again; shows the down arrow and
	 * saves false for that category. Unknown ids do nothing.
	 */
	public void hideCategory(int category)
	{
		switch(category) {
			case R.id.category1: {
					ImageView img1 = (ImageView)findViewById(R.id.image1);
					gridView1.setVisibility(View.GONE);
					img1.setImageResource(R.drawable.arrow_down_float);
					SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
					if (settings != null) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("C1_OPEN", false);
						editor.apply();
					}
				}
				break;
			case R.id.category2: {
					ImageView img2 = (ImageView)findViewById(R.id.image2);
					gridView2.setVisibility(View.GONE);
					img2.setImageResource(R.drawable.arrow_down_float);
					SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
					if (settings != null) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("C2_OPEN", false);
						editor.apply();
					}
				}
				break;
			case R.id.category3: {
					ImageView img3 = (ImageView)findViewById(R.id.image3);
					gridView3.setVisibility(View.GONE);
					img3.setImageResource(R.drawable.arrow_down_float);
					SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
					if (settings != null) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("C3_OPEN", false);
						editor.apply();
					}
				}
				break;
		}
	}

	/**
	 * Shows the up arrow and saves true for that category; unknown ids do nothing.
	 */
	public void showCategory(int category)
	{
		switch(category) {
			case R.id.category1: {
					ImageView img1 = (ImageView)findViewById(R.id.image1);
					// An empty list keeps the grid hidden even when the category is open.
					gridView1.setVisibility(list1.isEmpty() ? View.GONE : View.VISIBLE);
					img1.setImageResource(R.drawable.arrow_up_float);
					SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
					if (settings != null) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("C1_OPEN", true);
						editor.apply();
					}

				}
				break;
			case R.id.category2: {
					ImageView img2 = (ImageView)findViewById(R.id.image2);
					gridView2.setVisibility(list2.isEmpty() ? View.GONE : View.VISIBLE);
					img2.setImageResource(R.drawable.arrow_up_float);
					SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
					if (settings != null) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("C2_OPEN", true);
						editor.apply();
					}

				}
				break;
			case R.id.category3: {
					ImageView img3 = (ImageView)findViewById(R.id.image3);
					gridView3.setVisibility(list3.isEmpty() ? View.GONE : View.VISIBLE);
					img3.setImageResource(R.drawable.arrow_up_float);
					SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
					if (settings != null) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("C3_OPEN", true);
						editor.apply();
					}
				}
				break;
		}
	}

}
