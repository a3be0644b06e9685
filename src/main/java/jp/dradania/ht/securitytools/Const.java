/*
 * Holds the shared string constants: command names, an error id, and the map keys under which each
 * menu entry's values are stored. GridViewAdapter reads the button-title and package-name keys to
 * fill its grid cells.
 */
package jp.dradania.ht.securitytools;

public class Const {

	/**
	 * Command values are lowercase words, while most menu keys below are capitalised.
	 */
	public static final String COMMAND_ACTIVITY = "activity";
	public static final String COMMAND_BLANK = "blank";
	public static final String COMMAND_DISABLE = "disable";
	public static final String COMMAND_EXEC = "exec";

	public static final int ERROR_ID_NONSERVISE  = 0;
	// menu key
	public static final String KEY_MENU_ARGUMENT = "Arguments";
	public static final String KEY_MENU_ADDRESS = "Address";
	public static final String KEY_MENU_ARGUMENTSKEY = "ArgumentsKey";
	public static final String KEY_MENU_AUTHORITY = "Authority";
	public static final String KEY_MENU_BTNTITLE = "BtnTitle";
	public static final String KEY_MENU_CODE = "Code";
	public static final String KEY_MENU_COMMAND = "Command";
	public static final String KEY_MENU_FILENAME = "filename";
	public static final String KEY_MENU_INTENT = "Intent";
	public static final String KEY_MENU_MIMETYPE = "MimeType";
	public static final String KEY_MENU_PACKAGENAME = "PackageName";
	public static final String KEY_MENU_READING = "Reading";
	
}
